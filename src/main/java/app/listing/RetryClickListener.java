/*
 * Click handler for the community list's error text. Each tap makes the fragment reload with
 * loadData(true).
 */
package app.listing;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public RetryClickListener(CommunityListFragment fragment){
        this.fragment = fragment;
    }
    public final CommunityListFragment fragment;

    @Override
    public final void onClick(View it) {
        fragment.loadData(true);
    }
}
