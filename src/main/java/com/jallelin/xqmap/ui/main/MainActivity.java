/*
 * Builds the main screen and routes its clicks to other screens. The view pager, tab layout and
 * swipe-refresh layout are wired together, and two listeners share the verticalOffset field: the
 * app bar listener writes it and the page listener reads it. Pull-to-refresh is allowed only while
 * the app bar is fully expanded and no horizontal drag is in progress. The current user's LiveData
 * drives the avatar and a one-time asset request. On first launch a non-cancelable privacy dialog
 * runs; it is hidden for good only through AgreeClickListener.
 */
package com.jallelin.xqmap.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.map.MapActivity;
import com.jallelin.xqmap.ui.my.UserActivity;
import com.jallelin.xqmap.ui.search.CommunityFilterActivity;
import com.jallelin.xqmap.ui.search.SchoolFilterActivity;
import com.jallelin.xqmap.ui.search.SearchActivity;
import com.jallelin.xqmap.ui.widget.XqTabLayout;

import app.net.ViewIds;
import app.pager.CommunityPagerAdapter;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.callback2.RecruitCallback;
import app.callback2.SchoolSaveObserver;
import app.xq.map.storage.MapStore;
import app.mapdata.db.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 主页相关逻辑
 */
public final class MainActivity extends AppCompatActivity
        implements View.OnClickListener, Observer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any findViewCached call, because lookups made before the layout is set
        // find no views.
        setContentView(R.layout.activity_main);

        // user
        User.currentUser.observe(this, this);

        /* view pager */
        FragmentManager fragmentManager = getSupportFragmentManager();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.refresh_layout);
        ViewPager viewPager = (ViewPager) findViewCached(ViewIds.viewpager);
        // The adapter gets the same refresh layout and pager that the rest of this method sets up.
        mainPagerAdapter = new CommunityPagerAdapter(
                this, fragmentManager, refreshLayout, viewPager);

        ViewPager mViewPager = (ViewPager) findViewCached(ViewIds.viewpager);
        mViewPager.setAdapter(mainPagerAdapter);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // listeners
        LinearLayout llElement = (LinearLayout) findViewCached(ViewIds.element_ll);
        // All registered views share this activity's onClick, which dispatches on the view id.
        llElement.setOnClickListener(this);
        LinearLayout llMiddle = (LinearLayout) findViewCached(ViewIds.middle_ll);
        llMiddle.setOnClickListener(this);
        LinearLayout llCommunity = (LinearLayout) findViewCached(ViewIds.community_ll);
        llCommunity.setOnClickListener(this);
        LinearLayout llMap = (LinearLayout) findViewCached(ViewIds.map_ll);
        llMap.setOnClickListener(this);
        SimpleDraweeView sdvAvatar = (SimpleDraweeView) findViewCached(ViewIds.avatar);
        sdvAvatar.setOnClickListener(this);

        // set tab layout
        XqTabLayout xqTabLayout = (XqTabLayout) findViewCached(ViewIds.tabs);
        ViewPager innerViewPager = (ViewPager) findViewCached(ViewIds.viewpager);
        // Linked only after the pager already has its adapter.
        xqTabLayout.setupWithViewPager(innerViewPager);

        AppBarLayout appbar = (AppBarLayout) findViewCached(ViewIds.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Stored for the page-change listener, which needs it after a drag ends.
                MainActivity.this.verticalOffset = verticalOffset;
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses.
                // With a scroll range of 200, an offset of -200 gives true and -150 gives false.
                boolean isScrollDown = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                FrameLayout.LayoutParams params;

                if (isScrollDown) {
                    TextView recommendHint = (TextView) findViewCached(ViewIds.recommend_hint);
                    // The visibility check makes the hint and gravity change only on a state
                    // transition, so the many offset callbacks during a scroll do not repeat the
                    // work.
                    if (recommendHint.getVisibility() == View.VISIBLE) {
                        TextView recommendHint2 = (TextView) findViewCached(ViewIds.recommend_hint);
                        recommendHint2.setVisibility(View.GONE);
                        HorizontalScrollView tabLayout = (XqTabLayout) findViewCached(ViewIds.tabs);
                        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                        // Gravity is changed only when the tab layout sits in a FrameLayout; other
                        // parent types leave it as it is.
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            params = (FrameLayout.LayoutParams) layoutParams;
                        } else {
                            params = null;
                        }
                        if (params != null) {
                            params.gravity = Gravity.CENTER;
                        }
                    }
                } else {
                    TextView recommendHint = (TextView) findViewCached(ViewIds.recommend_hint);
                    if (recommendHint.getVisibility() == View.GONE) {
                        TextView recommendHint2 = (TextView) findViewCached(ViewIds.recommend_hint);
                        recommendHint2.setVisibility(View.VISIBLE);
                        HorizontalScrollView tabLayout = (XqTabLayout) findViewCached(ViewIds.tabs);
                        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            params = (FrameLayout.LayoutParams) layoutParams;
                        } else {
                            params = null;
                        }
                        if (params != null) {
                            params.gravity = Gravity.LEFT;
                        }
                    }
                }

                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.refresh_layout);
                // Refresh is enabled only at offset 0, the fully expanded app bar; any collapse,
                // such as -1, disables it.
                swipeRefreshLayout.setEnabled(verticalOffset >= 0);
                SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) findViewCached(ViewIds.refresh_layout);
                swipeRefreshLayout2.setEnabled(verticalOffset >= 0);
            }
        });

        ViewPager vp = (ViewPager) findViewCached(ViewIds.viewpager);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            // Settling and idle both count as the drag being over; a drag may end in idle without
            // settling.
            @Override
            public void onPageScrollStateChanged(int state) {
                // 拖动时禁止下拉刷新，松手后在顶部时恢复
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.refresh_layout);
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    // The field defaults to 0, so before the app bar listener has ever fired,
                    // refresh counts as allowed.
                    if (verticalOffset >= 0) {
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.refresh_layout);
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.refresh_layout);
                swipeRefreshLayout.isEnabled();
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        TextView curCity = (TextView) findViewCached(ViewIds.cur_city);
        curCity.setOnClickListener(this);
        TextView searchHint = (TextView) findViewCached(ViewIds.search_hint);
        searchHint.setOnClickListener(this);

        // Runs on every onCreate, including after recreation; RecruitCallback handles the
        // response.
        ApiFactory.create(XqApi.class).getXJson().enqueue(new RecruitCallback());

        // A missing key reads as false, so a fresh install shows the dialog.
        if (!MapStore.sp.getBoolean("xq_map_showed_private", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.private_title);
            // Without a cancel option, back and outside touches cannot close the dialog; the user
            // must pick agree or quit.
            builder.setCancelable(false);
            builder.setMessage(R.string.private_title_msg);
            builder.setPositiveButton(R.string.agree, AgreeClickListener.agreeListener);
            DialogInterface.OnClickListener quitListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(
                                DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // Quitting stores no flag, so the dialog appears again on the next
                            // launch.
                            finish();
                        }
                    };
            builder.setNegativeButton(R.string.quit, quitListener);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * 当前用户变化时更新头像，无用户时显示默认头像。
     */
    @Override
    public void onChanged(Object value) {
        // Values come from User.currentUser; null means no user.
        User user = (User) value;
        if (user != null) {
            SimpleDraweeView avatar = (SimpleDraweeView) findViewCached(ViewIds.avatar);
            avatar.setImageURI(user.avatar);
        } else {
            SimpleDraweeView avatar = (SimpleDraweeView) findViewCached(ViewIds.avatar);
            avatar.setActualImageResource(R.drawable.ic_avatar);
        }
        // The asset request is only made when a user exists, once per screen: on a cold start the
        // stored user arrives here after onCreate.
        if (user != null && !assetRequested) {
            // Set before subscribing, so a second user emission arriving while the request is in
            // flight does not start another.
            assetRequested = true;
            // The request runs on an IO thread and its result reaches SchoolSaveObserver on the
            // main thread.
            ApiFactory.create(XqApi.class)
                    .getAsset()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SchoolSaveObserver());
        }
    }

    /**
     * Raw map from boxed view id to view. Created lazily and kept for the activity's lifetime.
     */
    public HashMap viewCache;

    /**
     * Returns the cached view or looks it up once and caches it. A missing id stores null, and
     * since get then returns null, every later call searches the hierarchy again.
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
    public void onClick(View v) {
        // A null view is ignored, so the switch never dereferences it.
        if (v == null) {
            return;
        }
        Intent starter;
        // Cases match R.id values, while the views were fetched through ViewIds; each branch fires
        // only where the two ids are equal.
        switch (v.getId()) {
            case R.id.cur_city:
                // Anchored to the coordinator layout so the snackbar shows within the main layout.
                Snackbar snackbar = Snackbar.make((CoordinatorLayout) findViewCached(ViewIds.coordinatorLayout), R.string.city_hint, Snackbar.LENGTH_LONG);
                snackbar.show();
                break;
            case R.id.search_hint:
                starter = new Intent(this, SearchActivity.class);
                startActivity(starter);
                break;
            case R.id.element_ll:
                starter = new Intent(this, SchoolFilterActivity.class);
                startActivity(starter);
                break;
            case R.id.middle_ll:
                // The middle item has a listener but no action.
                break;
            case R.id.community_ll:
                starter = new Intent(this, CommunityFilterActivity.class);
                startActivity(starter);
                break;
            case R.id.map_ll:
                starter = new Intent(this, MapActivity.class);
                startActivity(starter);
                break;
            case R.id.avatar:
                starter = new Intent(this, UserActivity.class);
                startActivity(starter);
                break;
            default: break;
        }
    }

    /**
     * Last app bar offset: 0 when expanded, negative when collapsed.
     */
    public int verticalOffset;
    /**
     * Guards the single asset request in onChanged.
     */
    public boolean assetRequested;
    /**
     * Kept so the adapter lives as long as the activity.
     */
    public CommunityPagerAdapter mainPagerAdapter;
}
