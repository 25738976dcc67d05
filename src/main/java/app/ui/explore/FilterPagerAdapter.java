/*
 * Pager adapter that supplies the two list pages: index 0 builds a HotSchoolFragment and index 1 a
 * HotCommunityFragment.
 */
package app.ui.explore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.listing.BaseListFragment;
import app.listing.MainPagerAdapter;
import app.listing.RefreshCallback;

// 两个列表页面对应的Fragment适配器
public final class FilterPagerAdapter extends MainPagerAdapter implements RefreshCallback {

    // 根据索引生成对应页面碎片
    @NonNull
    @Override
    public Fragment getItem(int index) {
        BaseListFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new HotSchoolFragment();
                break;
            case 1:
                fragment = new HotCommunityFragment();
                break;
        }
        // Any other index falls back to a HotSchoolFragment, so getItem never returns null.
        if (fragment == null) {
            fragment = new HotSchoolFragment();
        }
        // Each new fragment gets this adapter as its refreshCallback and is stored under its index
        // in the inherited fragments collection.
        fragment.refreshCallback = this;
        fragments.put(index, fragment);
        return fragment;
    }

    public FilterPagerAdapter(Context context, FragmentManager fragmentManager, SwipeRefreshLayout swipeRefreshLayout, ViewPager viewPager) {
        super(context, fragmentManager, swipeRefreshLayout, viewPager);
    }

}
