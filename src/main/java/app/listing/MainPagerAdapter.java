/*
 * Pages two list fragments, schools at position 0 and communities at 1, and ties them to one
 * SwipeRefreshLayout. Each page that is created or restored passes through instantiateItem. There
 * it is recorded in fragments by position and given this adapter as its RefreshCallback, so it can
 * start and stop the spinner. A pull to refresh looks up the page the ViewPager shows now and
 * calls its loadData(true). The pages themselves come from the subclass's getItem.
 */
package app.listing;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jallelin.xqmap.R;

public abstract class MainPagerAdapter extends FragmentPagerAdapter implements RefreshCallback {
    public Context context;
    public final SwipeRefreshLayout refreshLayout;
    public final ViewPager viewPager;
    public final SparseArray<Fragment> fragments;


    public MainPagerAdapter(Context context, FragmentManager fragmentManager,
                             final SwipeRefreshLayout refreshLayout, final ViewPager viewPager) {
        // With this behavior only the visible page is moved to the resumed state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.viewPager = viewPager;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The fragments field is assigned after this listener is registered, but it is
                // only read when a refresh happens. If the current page has not been instantiated,
                // the lookup gives null, neither instanceof matches, and nothing loads.
                Fragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof ElementListFragment) {
                    ((ElementListFragment)fragment).loadData(true);
                } else if (fragment instanceof CommunityListFragment) {
                    ((CommunityListFragment)fragment).loadData(true);
                }
            }
        });
        fragments = new SparseArray<>();
    }

    /**
     * After the activity is recreated the pager gets its restored pages without getItem, so each
     * page is hooked up here as well.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every page from getItem to extend BaseListFragment; any other fragment
        // throws a ClassCastException here.
        BaseListFragment fragment = (BaseListFragment) super.instantiateItem(container, position);
        fragment.refreshCallback = this;
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void showRefresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.element_school);
            case 1:
                return context.getString(R.string.community);
            default:
                return null;
        }
    }

}
