/*
 * Click listener that dismisses its dialog on any item or button click; the three shared instances
 * are used for list items and two confirm buttons, and all behave alike.
 */
package com.jallelin.xqmap.ui.my;

import android.content.DialogInterface;

public final class ClickDismisser implements DialogInterface.OnClickListener {

    public static final ClickDismisser ITEM_CLICK   = new ClickDismisser(0);
    public static final ClickDismisser SURE_RIGHTS  = new ClickDismisser(1);
    public static final ClickDismisser SURE_PRIVACY = new ClickDismisser(2);
    public final int type;

    @Override
    public final void onClick(DialogInterface dialogInterface, int item) {
        switch (type) {
            case 0: dialogInterface.dismiss(); return;
            case 1: dialogInterface.dismiss(); return;
            case 2: dialogInterface.dismiss(); return;
            default:
                // Types outside 0 to 2 throw a NullPointerException on click.
                throw null;
        }
    }

    public ClickDismisser(int type) {
        this.type = type;
    }
}
