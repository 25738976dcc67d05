/*
 * Handles the privacy dialog's agree button: it stores the "xq_map_showed_private" flag that
 * MainActivity checks before showing the dialog, then dismisses the dialog. The class holds no
 * state, so one shared instance serves every dialog.
 */
package com.jallelin.xqmap.ui.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.xq.map.storage.MapStore;

public final class AgreeClickListener implements DialogInterface.OnClickListener {

    public static final AgreeClickListener agreeListener = new AgreeClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = MapStore.sp.edit();
        if (editor != null) {
            SharedPreferences.Editor putEditor = editor.putBoolean("xq_map_showed_private", true);
            if (putEditor != null) {
                putEditor.apply();
            }
        }
        dialog.dismiss();
    }
}
