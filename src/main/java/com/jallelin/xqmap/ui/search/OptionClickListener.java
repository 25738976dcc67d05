/*
 * Routes each click on the school filter screen to one SchoolFilterActivity operation, picked by
 * an integer action code fixed at construction, so one listener class serves all nine controls
 * wired in onCreate. The target is held as Object and cast to SchoolFilterActivity in every
 * branch, so it must be that activity.
 */
package com.jallelin.xqmap.ui.search;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.net.ViewIds;

public final class OptionClickListener implements View.OnClickListener {

    public final Object target;

    /**
     * Action code from 0 to 8; any other value makes onClick throw a NullPointerException through
     * throw null.
     */
    public final int action;

    public OptionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((SchoolFilterActivity) target).navigateToSearch();
                return;
            case 1:
                ((SchoolFilterActivity) target).toggleOptions();
                return;
            case 2:
                ((SchoolFilterActivity) target).collapseOptions();
                return;
            case 3:
                ((SchoolFilterActivity) target).retryAdOptions();
                return;
            case 4:
                ((SchoolFilterActivity) target).retryXqOptions();
                return;
            case 5:
                ((SchoolFilterActivity) target).adOptionAdapter.selectFirst();
                ((SchoolFilterActivity) target).xqOptionAdapter.selectFirst();
                return;
            // Confirm: the xq and ad choices are committed before updateDistrictLabel(true) so the
            // label reads the new indexes. The school list is then emptied and page reset to 0
            // before loadSchools, so the first page is fetched and the full-screen spinner shows.
            case 6:
                ((SchoolFilterActivity) target).xqOptionAdapter.commitSelection();
                ((SchoolFilterActivity) target).adOptionAdapter.confirmSelection();
                ((SchoolFilterActivity) target).updateDistrictLabel(true);

                ConstraintLayout options_layout = (ConstraintLayout) ((SchoolFilterActivity) target).findCachedView(ViewIds.options_layout);
                options_layout.setVisibility(View.GONE);

                ((SchoolFilterActivity) target).page = 0;
                ((SchoolFilterActivity) target).getSchoolAdapter().setShowLoadMore(false);
                ((SchoolFilterActivity) target).getSchoolAdapter().setLoadMoreState(0);
                ((SchoolFilterActivity) target).getSchoolAdapter().items.clear();
                ((SchoolFilterActivity) target).loadSchools();
                return;
            case 7:
                ((SchoolFilterActivity) target).retryListener.onDone();
                return;
            case 8:
                ((SchoolFilterActivity) target).finish();
                return;
            default:
                throw null;
        }
    }
}
