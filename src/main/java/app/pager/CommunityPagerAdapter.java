/*
 * Supplies the fragments of a ViewPager on top of MainPagerAdapter: page 0 gets a
 * HotSchoolFragment and page 1 a HotCommunityFragment. Each fragment is given this adapter as its
 * refresh callback and kept in the inherited fragments store under its position.
 */
package app.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.listing.BaseListFragment;
import app.listing.MainPagerAdapter;
import app.listing.RefreshCallback;

import androidx.fragment.app.FragmentManager;

public final class CommunityPagerAdapter extends MainPagerAdapter implements RefreshCallback {
    @Override
    public Fragment getItem(int position) {
        BaseListFragment fragment;
        if (position != 0) {
            if (position != 1) {
                fragment = null;
            } else {
                fragment = new HotCommunityFragment();
            }
        } else {
            fragment = new HotSchoolFragment();
        }

        // unknown positions fall back to the first page
        if (fragment == null) {
            fragment = new HotSchoolFragment();
        }

        // Every fragment handed out, including the fallback, gets this adapter as its
        // refreshCallback before it is stored and returned.
        fragment.refreshCallback = this;
        this.fragments.put(position, fragment);
        return fragment;
    }

    public CommunityPagerAdapter(Context context, FragmentManager fragmentManager, SwipeRefreshLayout refreshLayout, ViewPager vp) {
        super(context, fragmentManager, refreshLayout, vp);
    }
}
