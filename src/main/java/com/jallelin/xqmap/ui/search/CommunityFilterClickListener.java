/*
 * Handles every tap wired in CommunityFilterActivity.onCreate with one class: the action code
 * fixed at construction picks a branch, and every branch casts target to CommunityFilterActivity.
 * Most branches call the activity's panel and loading methods, and confirm also resets paging
 * before reloading.
 */
package com.jallelin.xqmap.ui.search;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.net.ViewIds;
import app.listing.CommunityAdapter;
import app.search.FilterOptionAdapter;
import app.search.OptionAdapter;

public final class CommunityFilterClickListener implements View.OnClickListener {
  public final int action;
  public final Object target;

  public CommunityFilterClickListener(int action, Object target) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0:
        CommunityFilterActivity.openSearchActivity((CommunityFilterActivity) target);
        return;
      // Tapping the district label toggles the panel: an open panel of type 0 closes, and any
      // other state opens it as type 0.
      case 1: {
        CommunityFilterActivity activity = (CommunityFilterActivity) target;
        if (activity.optionType == 0) {
          ConstraintLayout optionsLayout = (ConstraintLayout) activity.findCachedView(ViewIds.options_layout);
          if (optionsLayout.getVisibility() == 0) {
            activity.hideOptions();
            return;
          }
        }

        activity.showOptions(0);
        return;
      }
      case 2:
        CommunityFilterActivity.dismissOptions((CommunityFilterActivity) target);
        return;
      // Retry for the first-level list reopens the panel with its current type, and showOptions
      // fetches again while that list holds at most one item.
      case 3: {
        CommunityFilterActivity activity = (CommunityFilterActivity) target;
        activity.showOptions(activity.optionType);
        return;
      }
      // Retry for the right-hand list uses the pending first-level index when it is 0 or more,
      // else defaultIndex. An index past the end of items is ignored.
      case 4: {
        CommunityFilterActivity activity = (CommunityFilterActivity) target;
        FilterOptionAdapter adAdapter = activity.adOptionAdapter;
        int index = adAdapter.defaultIndex;
        int pending = adAdapter.pendingIndex;
        if (pending >= 0) {
          index = pending;
        }

        if (index < activity.adOptionAdapter.items.size()) {
          activity.loadDistricts(activity.adOptionAdapter.items.get(index).getVersion());
        }
        return;
      }
      // Reset moves both lists to their first entry; nothing is committed or reloaded until
      // confirm.
      case 5: {
        CommunityFilterActivity activity = (CommunityFilterActivity) target;
        activity.adOptionAdapter.selectFirst();
        OptionAdapter xqAdapter = activity.xqOptionAdapter;
        xqAdapter.selectFirst();
        return;
      }
      // Confirm commits both selections and then updates the label from them. Paging restarts at
      // page 0 with an emptied list and the load-more footer off before loadCommunities runs.
      case 6: {
        CommunityFilterActivity activity = (CommunityFilterActivity) target;
        OptionAdapter xqAdapter = activity.xqOptionAdapter;
        xqAdapter.commitSelection();
        FilterOptionAdapter adAdapter = activity.adOptionAdapter;
        adAdapter.confirmSelection();
        activity.updateDistrictLabel(true);
        ConstraintLayout optionsLayout = (ConstraintLayout) activity.findCachedView(ViewIds.options_layout);
        optionsLayout.setVisibility(8);
        activity.page = 0;
        CommunityAdapter communityAdapter = activity.communityAdapter;
        communityAdapter.setShowLoadMore(false);
        communityAdapter.setLoadMoreState(0);
        communityAdapter.items.clear();
        activity.loadCommunities();
        return;
      }
      case 7:
        CommunityFilterActivity.refreshCommunities((CommunityFilterActivity) target);
        return;
      case 8:
        ((CommunityFilterActivity) target).finish();
        return;
      // Any other code reaches throw null, which raises a NullPointerException.
      default:
        throw null;
    }
  }
}
