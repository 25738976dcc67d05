/*
 * Routes clicks on the school detail screen to SchoolDetailActivity using a type code fixed at
 * construction. Type 0 closes the screen, 1 reloads the detail for the activity's school id, and 2
 * toggles the favourite. target must be a SchoolDetailActivity for these casts to succeed.
 */
package com.jallelin.xqmap.ui.detail.sch_detail;

import android.view.View;

public final class SchoolDetailClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                ((SchoolDetailActivity) target).finish();
                return;
            }
            case 1: {
                ((SchoolDetailActivity) target).loadDetail(((SchoolDetailActivity) target).schoolId);
                return;
            }
            case 2: {
                SchoolDetailActivity.toggleCollection((SchoolDetailActivity) target);
                return;
            }
            default: {
                throw null;
            }
        }
    }

    public SchoolDetailClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
