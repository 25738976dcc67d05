/*
 * Cancel listener that dismisses the cancelled dialog; types 0 and 1 both dismiss, and the two
 * shared instances differ only in type.
 */
package com.jallelin.xqmap.ui.my;

import android.content.DialogInterface;

public final class CancelDismisser implements DialogInterface.OnCancelListener {

    public static final CancelDismisser DISMISS_DEFAULT = new CancelDismisser(0);
    public static final CancelDismisser DISMISS_ALT = new CancelDismisser(1);
    public final int type;

    @Override
    public final void onCancel(DialogInterface it) {
        switch (type) {
            case 0:
                it.dismiss();
                return;
            case 1:
                it.dismiss();
                return;
            default:
                // Any other type throws a NullPointerException on cancel.
                throw null;
        }
    }

    public CancelDismisser(int type) {
        this.type = type;
    }
}
