/*
 * Dispatches a click to one of three actions on a CommunityDetailActivity held as a plain Object:
 * 0 closes it, 1 reloads its detail for its communityId, and 2 toggles its favorite state.
 */
package com.jallelin.xqmap.ui.detail;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View it) {
        switch(this.action) {
            case 0:
                ((CommunityDetailActivity)this.target).finish();
                break;
            case 1:
                CommunityDetailActivity activity = (CommunityDetailActivity)this.target;
                activity.loadDetail(activity.communityId);
                break;
            case 2:
                CommunityDetailActivity.toggleFavorite((CommunityDetailActivity)this.target);
                break;
            default:
                // Any other action code ends in a NullPointerException, since throwing null raises
                // one.
                throw null;
        }
    }

    public ClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

}
