/*
 * Shows the current user's favourites in a tabbed view pager with pull-to-refresh and a back
 * button that closes the screen. The pager, tab layout and refresh layout are wired the same way
 * as on the main screen, but with no app bar. Refresh is disabled only while a tab is being
 * dragged. View lookups go through a per-activity cache.
 */
package com.jallelin.xqmap.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.widget.XqTabLayout;

import app.net.ViewIds;
import app.ui.explore.FilterPagerAdapter;

import java.util.HashMap;

/**
 * MyFavActivity 显示当前用户的收藏
 */
public final class MyFavActivity extends AppCompatActivity {

    /**
     * Raw map from boxed view id to view, created lazily on first lookup.
     */
    public HashMap viewCache;

    /**
     * Caches each lookup. An id that resolves to null is stored as null and then searched again on
     * every later call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the lookups below, or they find no views.
        setContentView(R.layout.activity_my_fav);

        ImageView iBack = (ImageView) findViewCached(ViewIds.back_iv);
        // 返回键关闭 activity
        iBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        // set title
        TextView title = (TextView) findViewCached(ViewIds.title_tv);
        // The title view is shared layout, so the text is set here rather than in the layout.
        title.setText(getString(R.string.my_fav));

        /* view pager */
        FragmentManager fragmentManager = getSupportFragmentManager();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.my_fav_refresh_layout);
        ViewPager vpMyFav = (ViewPager) findViewCached(ViewIds.my_fav_pager);
        // The adapter gets the same refresh layout and pager that this method configures next.
        myFavPagerAdapter = new FilterPagerAdapter(this, fragmentManager, refreshLayout, vpMyFav);

        ViewPager viewPager = (ViewPager) findViewCached(ViewIds.my_fav_pager);
        viewPager.setAdapter(myFavPagerAdapter);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.my_fav_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // set tab layout
        XqTabLayout xqTabLayout = (XqTabLayout) findViewCached(ViewIds.my_fav_tabs);
        ViewPager innerViewPager = (ViewPager) findViewCached(ViewIds.my_fav_pager);
        // Linked only after the pager has its adapter.
        xqTabLayout.setupWithViewPager(innerViewPager);

        ViewPager vp = (ViewPager) findViewCached(ViewIds.my_fav_pager);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 拖动时禁止下拉刷新，松手后恢复
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag, i.e. a horizontal swipe between tabs, must
                    // not start a refresh.
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.my_fav_refresh_layout);
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    // Settling or idle (a drag may end there without settling).
                    // This page has no app bar offset to check, so refresh is re-enabled
                    // unconditionally once the finger lifts.
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.my_fav_refresh_layout);
                    swipeRefreshLayout.setEnabled(true);
                }
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.my_fav_refresh_layout);
                // The returned state is not used.
                swipeRefreshLayout.isEnabled();
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * Holds the pager's adapter for the activity's lifetime.
     */
    public FilterPagerAdapter myFavPagerAdapter;
}
