/*
 * Shows one community's details. onCreate reads the community_id, current_item and title extras,
 * builds the tabbed pager and pull-to-refresh, and then calls loadDetail. loadDetail fetches a
 * binary response on the IO scheduler and, back on the main thread, fills the schools and range
 * names it hands to the pager adapter and sets the address text. Favorite state is kept in
 * favorited and favoriteBusy: toggleFavorite changes the icon at once and sends the request, and
 * onChanged refetches extra data whenever the observed user is non-null. Views are looked up
 * through findCachedView, which stores findViewById results in viewCache.
 */
package com.jallelin.xqmap.ui.detail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.my.UserActivity;
import com.jallelin.xqmap.ui.widget.XqTabLayout;

import app.net.ViewIds;
import app.house.list.CommunityPagerAdapter;
import app.house.list.FavoriteBufferCallback;
import app.house.list.FavoriteCallback;
import app.model.table.Badge;
import app.model.table.Detail;
import app.model.table.Flag;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.mapdata.db.User;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import support.RootOffsets;

/**
 * 小区的详细信息
 */
public final class CommunityDetailActivity extends AppCompatActivity implements Observer {
    /**
     * Set from the community_id extra in onCreate; zero or less closes the activity before any
     * request, so the requests made here use a positive id.
     */
    public int communityId;

    /**
     * 收藏的状态
     * 如果当前登录的用户已经收藏了，会允许取消收藏
     * 否则会收藏
     */
    public boolean favorited;

    /**
     * 当用户没有登录时，所以关于收藏相关的操作都不会执行
     * 当用户正在收藏某个房间时，收藏按钮不可用，防止两个request同时被触发
     */
    public boolean favoriteBusy;
    /**
     * Width and height of the star drawable in pixels, worked out in onCreate.
     */
    public int iconSizePx;
    /**
     * Pager page to open, from the current_item extra; only values above zero are applied.
     */
    public int currentItem;
    /**
     * Created in onCreate before the first loadDetail, because each successful response writes
     * schools and ranges into it.
     */
    public CommunityPagerAdapter pagerAdapter;
    /**
     * Replaced in onCreate by the title extra, which is null when that extra is absent.
     */
    public String title = "";

    /**
     * Cleared and refilled on each successful load, then assigned to the adapter, so the adapter
     * keeps the same list object across reloads.
     */
    public List<String> rangeNames = new ArrayList<>();
    public List<Detail> schools = new ArrayList<>();

    /**
     * Created on first use by findCachedView and keyed by view id.
     */
    public HashMap viewCache;

    /**
     * 如果加收藏失败，这里提示是添加失败，如果是删除
     * 失败，这里提示是取消失败
     */
    public static final void showFavoriteFailure(CommunityDetailActivity activity) {
        // toggleFavorite leaves favorited untouched, so while the flag still holds the pre-toggle
        // state, true here means a removal failed.
        String message = activity.getString(activity.favorited ? R.string.remove_collection_fail
                : R.string.add_to_collection_fail);
        activity.showSnackbar(message);
    }

    public static final void toggleFavorite(CommunityDetailActivity activity) {
        boolean needLogin;
        // Without a user the login screen opens with a toast, and nothing is sent.
        if (!User.companion.hasUser()) {
            activity.startActivity(new Intent(activity, UserActivity.class));
            Toast.makeText(activity, R.string.go_login, Toast.LENGTH_LONG).show();
            needLogin = true;
        } else {
            needLogin = false;
        }

        if (!needLogin && !activity.favoriteBusy) {
            // The request asks for the opposite of the current flag: favorited false gives 1
            // (add), true gives 0 (remove).
            int favorite = !activity.favorited ? 1 : 0;
            // Set before the request so further taps are ignored while FavoriteCallback, which
            // gets this activity, handles the outcome.
            activity.favoriteBusy = true;
            // The icon shows the new state at once, ahead of the answer; favorited itself is not
            // changed here.
            activity.updateFavoriteIcon(favorite != 0);
            ApiFactory.create(XqApi.class).favoriteCommunity(activity.communityId, favorite)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FavoriteCallback(activity));
        }
    }

    /**
     * 当登录时才会收藏小区，因此这里需要重新获取该房间是否在
     * 用户的收藏列表里
     *
     * @param user 当前用户登录的信息
     */
    @Override
    public void onChanged(Object user) {
        // A null user sends nothing; for a user, favoriteBusy blocks toggling while the extra data
        // is fetched for FavoriteBufferCallback.
        if (user != null) {
            this.favoriteBusy = true;
            ApiFactory.create(XqApi.class).getCommunityExtra(this.communityId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FavoriteBufferCallback(this));
        }
    }

    public final void showSnackbar(String message) {
        // Redraws the star from favorited first, which undoes the early icon change from
        // toggleFavorite when the flag was left as it was.
        updateFavoriteIcon(favorited);
        Snackbar.make((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout), message, Snackbar.LENGTH_SHORT).show();
    }

    public final void loadDetail(int communityId) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
            // The spinner stays on until onError or onComplete turns it off.
            refreshLayout.setRefreshing(true);
            // Each call starts its own request, and the same views are updated by whichever
            // response arrives.
            ApiFactory.create(XqApi.class).getCommunityDetail(communityId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
                @Override
                public void onError(Throwable e) {
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) CommunityDetailActivity.this.findCachedView(ViewIds.refresh_layout);
                    refreshLayout.setRefreshing(false);
                    LinearLayout resultLayout = (LinearLayout) CommunityDetailActivity.this.findCachedView(ViewIds.result_ll);
                    resultLayout.setVisibility(8);
                    TextView netError = (TextView) CommunityDetailActivity.this.findCachedView(ViewIds.net_error);
                    netError.setVisibility(0);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(Object value) {
                    ResponseBody body = (ResponseBody) value;
                    String address = null;
                    ByteBuffer buffer;
                    // Reading the body can throw IOException; that case goes through onError to
                    // stop the spinner and show net_error, then returns.
                    try {
                        buffer = ByteBuffer.wrap(body.bytes());
                    } catch (IOException e) {
                        onError(e);
                        return;
                    }
                    d.f.b.b response = new Badge();
                    // The root offset is read with little-endian order and added to the buffer's
                    // current position to locate the response.
                    int rootOffset = RootOffsets.readRootOffset(buffer, ByteOrder.LITTLE_ENDIAN);
                    response.c(buffer.position() + rootOffset, buffer);
                    // A zero from response.b(4) is taken as no code, which reads as 0 and fails
                    // the check below.
                    int codeOffset = response.b(4);
                    // 响应码为 100 时才解析小区详情
                    if ((codeOffset != 0 ? response.b.getInt(codeOffset + response.a_3) : 0) == 100) {
                        // detail becomes null when response.b(8) gives zero, and that falls
                        // through to the error layout further down.
                        d.f.b.b detail = new Flag();
                        int detailOffset = response.b(8);
                        if (detailOffset != 0) {
                            detail.c(response.a(detailOffset + response.a_3), response.b);
                        } else {
                            detail = null;
                        }

                        if (detail != null) {
                            LinearLayout resultLayout = (LinearLayout) CommunityDetailActivity.this.findCachedView(ViewIds.result_ll);
                            resultLayout.setVisibility(0);
                            TextView netError = (TextView) CommunityDetailActivity.this.findCachedView(ViewIds.net_error);
                            netError.setVisibility(8);
                            // Cleared rather than replaced, so the list the adapter already holds
                            // is refilled.
                            CommunityDetailActivity.this.schools.clear();
                            int schoolsOffset = detail.b(20);
                            // A zero offset means no schools: the loop is skipped and the list
                            // stays empty.
                            int schoolCount = schoolsOffset != 0 ? detail.f(schoolsOffset) : 0;

                            for (int i = 0; i < schoolCount; i++) {
                                d.f.b.b school = new Detail();
                                int offset = detail.b(20);
                                if (offset != 0) {
                                    // Element i sits i * 4 past the base from detail.e(offset);
                                    // e.g. the third school (i = 2) is read at base + 8.
                                    school.c(detail.a(i * 4 + detail.e(offset)), detail.b);
                                } else {
                                    school = null;
                                }

                                CommunityDetailActivity.this.schools.add((Detail) school);
                            }

                            getPagerAdapter(CommunityDetailActivity.this).schools = CommunityDetailActivity.this.schools;
                            CommunityDetailActivity.this.rangeNames.clear();
                            // Range names use the same layout under field 14, read as strings
                            // through detail.d.
                            int rangesOffset = detail.b(14);
                            int rangeCount = rangesOffset != 0 ? detail.f(rangesOffset) : 0;

                            for (int i = 0; i < rangeCount; i++) {
                                int offset = detail.b(14);
                                String range;
                                if (offset != 0) {
                                    range = detail.d(i * 4 + detail.e(offset));
                                } else {
                                    range = null;
                                }

                                CommunityDetailActivity.this.rangeNames.add(range);
                            }

                            getPagerAdapter(CommunityDetailActivity.this).ranges = CommunityDetailActivity.this.rangeNames;
                            // A single notify after both lists are assigned, so pages redraw with
                            // schools and ranges together.
                            getPagerAdapter(CommunityDetailActivity.this).notifyDataSetChanged();
                            TextView addressView = (TextView) CommunityDetailActivity.this.findCachedView(ViewIds.address);
                            Object[] args = new Object[1];
                            int addressOffset = detail.b(16);
                            if (addressOffset != 0) {
                                address = detail.d(addressOffset + detail.a_3);
                            }

                            String fallback = "--";
                            // A missing or empty address both end up as "--" inside the
                            // address_comma_s text.
                            if (TextUtils.isEmpty(address)) {
                                address = "--";
                            }

                            args[0] = address != null ? address : fallback;
                            addressView.setText(CommunityDetailActivity.this.getString(R.string.address_comma_s, args));
                            // Returning here skips the error layout below.
                            return;
                        }
                    }

                    // Reached when the code is not 100 or the detail is absent: results are hidden
                    // and net_error is shown, while the spinner is left to onComplete.
                    LinearLayout resultLayout = (LinearLayout) CommunityDetailActivity.this.findCachedView(ViewIds.result_ll);
                    resultLayout.setVisibility(8);
                    TextView netError = (TextView) CommunityDetailActivity.this.findCachedView(ViewIds.net_error);
                    netError.setVisibility(0);
                }

                @Override
                public void onComplete() {
                    // Stops the spinner after a response; onError does the same on failure.
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) CommunityDetailActivity.this.findCachedView(ViewIds.refresh_layout);
                    refreshLayout.setRefreshing(false);
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any findCachedView call, since the lookups need this layout in place.
        this.setContentView(R.layout.activity_community_detail);
        this.communityId = this.getIntent().getIntExtra("community_id", 0);
        this.currentItem = this.getIntent().getIntExtra("current_item", 0);
        // A missing extra yields 0, so an absent or non-positive id shows a toast and closes
        // before any view or request is set up.
        if (this.communityId <= 0) {
            Toast.makeText(this, R.string.school_or_community_not_found, Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        Resources resources = this.getResources();
        // Twenty dp rounded to whole pixels: at density 1.33, 26.6 + 0.5 = 27.1 truncates to 27.
        this.iconSizePx = (int) (resources.getDisplayMetrics().density * 20.0F + 0.5F);
        String titleExtra = this.getIntent().getStringExtra("title");
        this.title = titleExtra;
        TextView titleView = (TextView) this.findCachedView(ViewIds.title_tv);
        titleView.setText(this.title);
        ((ImageView) this.findCachedView(ViewIds.back_iv)).setOnClickListener(new ClickListener(0, this));
        ((XqTabLayout) this.findCachedView(ViewIds.tabs)).setupWithViewPager((ViewPager) this.findCachedView(ViewIds.viewpager));
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The adapter gets the community id before it is attached to the pager.
        CommunityPagerAdapter adapter = new CommunityPagerAdapter(this, fragmentManager);
        adapter.communityId = this.communityId;
        this.pagerAdapter = adapter;
        ViewPager pager = (ViewPager) this.findCachedView(ViewIds.viewpager);
        pager.setAdapter(this.pagerAdapter);
        ((SwipeRefreshLayout) this.findCachedView(ViewIds.refresh_layout)).setColorSchemeResources(R.color.colorPrimary);
        ((SwipeRefreshLayout) this.findCachedView(ViewIds.refresh_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Pull-to-refresh runs the same load as tapping net_error.
                CommunityDetailActivity.this.loadDetail(CommunityDetailActivity.this.communityId);
            }
        });
        // The first load starts only after the adapter exists, since the response writes into it.
        this.loadDetail(this.communityId);
        ((TextView) this.findCachedView(ViewIds.net_error)).setOnClickListener(new ClickListener(1, this));
        ((TextView) this.findCachedView(ViewIds.fav_tv)).setOnClickListener(new ClickListener(2, this));
        // Registers this activity as the user observer, tied to its own lifecycle; onChanged then
        // refetches favorite data for a non-null user.
        User.currentUser.observe(this, this);
        // With nobody logged in, the star shows the not-favorited state at once, since no favorite
        // data will be fetched.
        if (!User.companion.hasUser()) {
            this.favorited = false;
            this.updateFavoriteIcon(false);
        }

        ((ViewPager) this.findCachedView(ViewIds.viewpager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
                boolean state = true;
                SwipeRefreshLayout refreshLayout;
                // Dragging turns pull-to-refresh off. Settling and idle (where a drag may end
                // without settling) turn it back on.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    refreshLayout = (SwipeRefreshLayout) CommunityDetailActivity.this.findCachedView(ViewIds.refresh_layout);
                    state = false;
                    refreshLayout.setEnabled(state);
                } else {
                    refreshLayout = (SwipeRefreshLayout) CommunityDetailActivity.this.findCachedView(ViewIds.refresh_layout);
                    refreshLayout.setEnabled(state);
                }

                ViewGroup group = (SwipeRefreshLayout) CommunityDetailActivity.this.findCachedView(ViewIds.refresh_layout);
                group.isEnabled();
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Only positive indices are applied; 0 is the pager's starting page already.
        if (this.currentItem > 0) {
            ViewPager currentPager = (ViewPager) this.findCachedView(ViewIds.viewpager);
            currentPager.setCurrentItem(this.currentItem);
        }

    }

    /**
     * Lets other classes show a message; it also resets the star from favorited through
     * showSnackbar.
     */
    public static final void showMessage(CommunityDetailActivity activity, String message) {
        activity.showSnackbar(message);
    }

    /**
     * Returns the field as is, which is null until onCreate sets it.
     */
    public static final CommunityPagerAdapter getPagerAdapter(CommunityDetailActivity activity) {
        return activity.pagerAdapter;
    }

    /**
     * Stores each findViewById result by id; a null result is stored too, but get then returns
     * null, so that id is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Draws the favorite button from the argument, not from favorited, so the button can show a
     * state the flag does not hold yet.
     */
    public final void updateFavoriteIcon(boolean favorite) {
        Drawable drawable = AppCompatResources.getDrawable(this, favorite ? R.drawable.ic_star_selected : R.drawable.ic_star);
        int textRes = favorite ? R.string.add_to_collection_done : R.string.add_to_collection;
        int colorRes = favorite ? R.color.colorPrimary : R.color.grey_500;
        // setCompoundDrawables draws with the bounds it is given, so the star gets an iconSizePx
        // square here.
        if (drawable != null) {
            int size = this.iconSizePx;
            drawable.setBounds(0, 0, size, size);
        }
        ((TextView) findCachedView(ViewIds.fav_tv)).setCompoundDrawables(null, drawable, null, null);
        TextView favView = (TextView) findCachedView(ViewIds.fav_tv);
        favView.setText(getString(textRes));
        ((TextView) findCachedView(ViewIds.fav_tv)).setTextColor(ContextCompat.getColor(this, colorRes));
    }

}
