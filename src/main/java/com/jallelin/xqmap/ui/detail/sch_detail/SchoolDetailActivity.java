/*
 * Shows the detail screen for one school, picked by the "school_id" intent extra. The screen has a
 * header with icon, title, tags, alias and address, a tabbed pager of school fragments, and a
 * favourite button. onCreate wires the views and starts loadDetail, whose listener fills the
 * header and gives the loaded Profile to the pager adapter so it rebuilds its pages. Favourite
 * state is kept in collected and requesting: a non-null current user starts a fetch of the
 * school's extra data, and toggleCollection redraws the button before calling the favourite API.
 * Views are looked up through findCachedView, which remembers each findViewById result by id.
 */
package com.jallelin.xqmap.ui.detail.sch_detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.my.UserActivity;
import com.jallelin.xqmap.ui.widget.XqTabLayout;

import app.net.ViewIds;
import app.mapdata.db.User;
import app.callback2.SchoolDetailListener;
import app.model.table.Profile;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.house.school.BaseSchoolFragment;
import app.house.school.CommunityListFragment;
import app.house.school.FavoriteBufferCallback;
import app.house.school.FavoriteCallback;
import app.house.school.SchoolHouseListFragment;
import app.house.school.SchoolInfoFragment;
import app.house.school.SchoolPageChangeListener;
import app.house.school.SchoolSiteListFragment;
import app.patch.DexInjector;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

public final class SchoolDetailActivity extends AppCompatActivity implements View.OnClickListener, Observer {

    /**
     * Created on first use by findCachedView; maps boxed view ids to the views found for them.
     */
    public HashMap viewCache;
    /**
     * Whether the school is in the user's favourites as far as this screen knows; showSnackbar
     * redraws the button from it, and toggleCollection reads it but leaves it unchanged.
     */
    public boolean collected;
    /**
     * Read from the intent in onCreate; a missing or non-positive id ends the activity there.
     */
    public int schoolId;
    public int favoriteCount;
    /**
     * Pixel edge length of the favourite star, set once in onCreate from 20dp.
     */
    public int drawableSize;
    /**
     * Last offset reported by the app bar listener.
     */
    public int verticalOffset;
    /**
     * While true, toggleCollection ignores taps, so only one favourite request is sent at a time.
     */
    public boolean requesting;
    /**
     * Created once in onCreate; loadDetail's success callback writes the loaded school into it.
     */
    public SchoolDetailPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_school_detail);
        ((ImageView) findCachedView(ViewIds.back_iv)).setOnClickListener(new SchoolDetailClickListener(0, this));

        // The -1 default stands for a missing extra, and any id up to zero ends the screen before
        // the rest of setup, so later code can rely on a positive id.
        schoolId = getIntent().getIntExtra("school_id", -1);
        if (schoolId <= 0) {
            Toast.makeText(this, R.string.school_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Context context = this;
        Resources resources = context.getResources();
        // Converts 20dp to pixels, rounded to nearest: density 2.0 gives 40.5, which is cast to
        // 40; density 1.5 gives 30.5, which becomes 30.
        float sizePx = resources.getDisplayMetrics().density * 20.0f + 0.5f;
        drawableSize = (int) sizePx;

        ((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public final void onRefresh() {
                // Pull-to-refresh runs the same load, which shows the spinner again and hides the
                // error view.
                SchoolDetailActivity.this.loadDetail(schoolId);
            }
        });
        ((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout)).setColorSchemeResources(R.color.colorPrimary);
        loadDetail(schoolId);
        ((TextView) findCachedView(ViewIds.net_error)).setOnClickListener(new SchoolDetailClickListener(1, this));

        // The null check means the adapter, the tab link and the page listener are attached only
        // once per activity instance.
        if (pagerAdapter == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            context = this;
            pagerAdapter = new SchoolDetailPagerAdapter(context, fragmentManager);
            ViewPager viewPager = (ViewPager) findCachedView(ViewIds.school_detail_pager);
            SchoolDetailPagerAdapter schoolDetailPagerAdapter = pagerAdapter;
            viewPager.setAdapter(schoolDetailPagerAdapter);
            ((XqTabLayout) findCachedView(ViewIds.school_detail_tabs)).setupWithViewPager((ViewPager) findCachedView(ViewIds.school_detail_pager));
            ((ViewPager) findCachedView(ViewIds.school_detail_pager)).addOnPageChangeListener(new SchoolPageChangeListener(this));
        }
        User.UserCompanion userCompanion = User.companion;
        // The activity is both lifecycle owner and observer, so onChanged gets each user value
        // only while the screen is active.
        User.currentUser.observe(this, this);
        ((TextView) findCachedView(ViewIds.fav_tv)).setOnClickListener(new SchoolDetailClickListener(2, this));
        // With no user, onChanged does nothing, so the button is drawn here in its unfilled state.
        if (!userCompanion.hasUser()) {
            collected = false;
            updateFavButton(false);
        }

        ((AppBarLayout) findCachedView(ViewIds.appbar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses,
                // so pull-to-refresh is allowed only at the top and cannot fight the collapsing
                // header.
                verticalOffset = offset;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
                swipeRefreshLayout.setEnabled(offset >= 0);
            }
        });
    }

    @Override
    public void onChanged(Object obj) {
        // A null user does nothing; a non-null user marks a request as pending and fetches the
        // extra school data on the io scheduler, delivering it to FavoriteBufferCallback on the
        // main thread.
        User value = (User) obj;
        if (value != null) {
            requesting = true;
            ApiFactory.create(XqApi.class).getSchoolExtra(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FavoriteBufferCallback(this));
        }
    }

    /**
     * Calls findViewById only the first time an id is asked for and returns the stored view
     * afterwards; a null result is stored too, but since get then returns null it is looked up
     * again.
     */
    public View findCachedView(int id) {
        View view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Draws the button for the given state without changing collected. It sets the star's bounds
     * first, because setCompoundDrawables uses the bounds the drawables already have.
     */
    public final void updateFavButton(boolean collected) {
        Drawable star = AppCompatResources.getDrawable(this, collected ? R.drawable.ic_star_selected : R.drawable.ic_star);
        int hint = collected ? R.string.add_to_collection_done : R.string.add_to_collection;
        int color = collected ? R.color.colorPrimary : R.color.grey_500;
        if (star != null) {
            star.setBounds(0, 0, drawableSize, drawableSize);
        }
        ((TextView) findCachedView(ViewIds.fav_tv)).setCompoundDrawables(null, star, null, null);
        TextView textView = (TextView) findCachedView(ViewIds.fav_tv);
        textView.setText(getString(hint));
        ((TextView) findCachedView(ViewIds.fav_tv)).setTextColor(ContextCompat.getColor(this, color));
    }

    public static final void showCollectionError(SchoolDetailActivity activity) {
        // toggleCollection leaves collected unchanged, so a true value means the failed request
        // was a removal, and a false value means it was an add.
        String hint = activity.getString(activity.collected ? R.string.remove_collection_fail : R.string.add_to_collection_fail);
        activity.showSnackbar(hint);
    }

    public static final void showMessage(SchoolDetailActivity activity, String str) {
        activity.showSnackbar(str);
    }

    // Restores the favourite button to the current state and shows the message
    public final void showSnackbar(String str) {
        // Redrawing from collected undoes the early redraw made in toggleCollection when the
        // request did not change the state.
        updateFavButton(collected);
        Snackbar.make((SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout), str, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Shows the refresh spinner and hides the error view, then asks DexInjector.loadSchoolDetail
     * for the school. The listener fills the screen on success and stops the spinner on completion
     * or error.
     */
    public final void loadDetail(int schoolId) {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
        refreshLayout.setRefreshing(true);
        TextView errorView = (TextView) findCachedView(ViewIds.net_error);
        errorView.setVisibility(View.GONE);
        DexInjector.loadSchoolDetail(schoolId, new SchoolDetailListener.EmptyListener() {

            @Override
            public void onSuccess(Profile schoolDetail) {
                CoordinatorLayout detailContent = (CoordinatorLayout) findCachedView(ViewIds.detail_content);
                // The content becomes visible on the first success and stays visible; onError uses
                // this to tell whether anything has loaded yet.
                detailContent.setVisibility(View.VISIBLE);
                SchoolDetailPagerAdapter adapter = pagerAdapter;
                // The school must be set before notifyDataSetChanged(). The page count and each fragment's binding
                // read it, so a school with sites goes from 3 to 4 pages.
                adapter.school = schoolDetail;
                adapter.notifyDataSetChanged();
                ((SimpleDraweeView) findCachedView(ViewIds.school_icon)).setImageURI(schoolDetail.getDetail());
                TextView textView = (TextView) findCachedView(ViewIds.title_tv);
                textView.setText(schoolDetail.getSlug());
                // Each tag is an optional string field; offset 0 means it is absent
                TextView textView2 = (TextView) findCachedView(ViewIds.tag2);
                // Ids 48, 50, 52 and 54 feed tag2 to tag5 in that order. A non-zero offset is
                // added to a_3 before d reads the string, and an absent tag passes null to
                // setTagText.
                int id = 48;
                int offset = schoolDetail.b(id);
                DexInjector.setTagText(textView2, offset != 0 ? schoolDetail.d(offset + schoolDetail.a_3) : null);
                TextView textViewThree = (TextView) findCachedView(ViewIds.tag3);
                id = 50;
                offset = schoolDetail.b(id);
                DexInjector.setTagText(textViewThree, offset != 0 ? schoolDetail.d(offset + schoolDetail.a_3) : null);
                TextView textViewFour = (TextView) findCachedView(ViewIds.tag4);
                id = 52;
                offset = schoolDetail.b(id);
                DexInjector.setTagText(textViewFour, offset != 0 ? schoolDetail.d(offset + schoolDetail.a_3) : null);
                TextView textViewFive = (TextView) findCachedView(ViewIds.tag5);
                id = 54;
                offset = schoolDetail.b(id);
                DexInjector.setTagText(textViewFive, offset != 0 ? schoolDetail.d(offset + schoolDetail.a_3) : null);
                // The alias row is hidden when the alias is empty, so a refresh without one does
                // not leave earlier text showing.
                if (!TextUtils.isEmpty(schoolDetail.getAlias())) {
                    TextView textViewUsedName = (TextView) findCachedView(ViewIds.used_name);
                    textViewUsedName.setText(getString(R.string.used_name, schoolDetail.getAlias()));
                    TextView textViewUsedName2 = (TextView) findCachedView(ViewIds.used_name);
                    textViewUsedName2.setVisibility(View.VISIBLE);
                } else {
                    TextView textViewUsedNameAlt = (TextView) findCachedView(ViewIds.used_name);
                    textViewUsedNameAlt.setVisibility(View.GONE);
                }
                TextView textViewAddress = (TextView) findCachedView(ViewIds.address);
                textViewAddress.setText(getString(R.string.address_comma_s, schoolDetail.getSummary()));
                ((TextView) findCachedView(ViewIds.address)).setOnClickListener(SchoolDetailActivity.this);
            }

            @Override
            public void onComplete() {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.refresh_layout);
                refreshLayout.setRefreshing(false);
                CoordinatorLayout detailContent = (CoordinatorLayout) findCachedView(ViewIds.detail_content);
                // If an earlier load already showed content, the error view stays hidden and the
                // old data remains. The error view appears only when nothing has loaded, and
                // tapping it retries through listener type 1.
                if (detailContent.getVisibility() == View.VISIBLE) {
                    TextView errorView = (TextView) findCachedView(ViewIds.net_error);
                    errorView.setVisibility(View.GONE);
                } else {
                    TextView errorView = (TextView) findCachedView(ViewIds.net_error);
                    if (errorView.getVisibility() == View.GONE) {
                        TextView errorView2 = (TextView) findCachedView(ViewIds.net_error);
                        errorView2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public static final void toggleCollection(SchoolDetailActivity activity) {
        boolean needLogin;
        // Without a user, this opens UserActivity with a toast and sends no request.
        if (!User.companion.hasUser()) {
            activity.startActivity(new Intent(activity, UserActivity.class));
            Toast.makeText(activity, R.string.go_login, Toast.LENGTH_LONG).show();
            needLogin = true;
        } else {
            needLogin = false;
        }

        if (!needLogin && !activity.requesting) {
            // Sends the inverse of collected, where 1 adds and 0 removes, and redraws the button
            // to that state before any response. For example, when collected is false it sends 1
            // and the button shows the filled star.
            int collect = !activity.collected ? 1 : 0;
            activity.requesting = true;
            activity.updateFavButton(collect != 0);
            ApiFactory.create(XqApi.class).favoriteSchool(activity.schoolId, collect).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FavoriteCallback(activity));
        }
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, so only a real tap on the address view opens the school's
        // location.
        Integer id = v != null ? v.getId() : null;
        int schoolId = this.schoolId;
        if (id != null && id == R.id.address) {
            DexInjector.showSchoolLocation(this, schoolId, 0, 0, 12);
        }
    }

    /**
     * Holds the loaded school. The page count, item ids, fragments and titles all depend on
     * whether it has sites, which gives 4 pages with sites or 3 without.
     */
    public static final class SchoolDetailPagerAdapter extends FragmentPagerAdapter {
        public Profile school;
        public final Context context;

        @Override
        public int getItemPosition(Object obj) {
            // Runs for each live fragment during notifyDataSetChanged, so existing fragments get
            // the new school even though they are then replaced.
            if (obj instanceof BaseSchoolFragment) {
                ((BaseSchoolFragment) obj).bindSchoolDetail(school);
            }
            // POSITION_NONE: pages are recreated when the data set changes
            return POSITION_NONE;
        }

        /** Pages of a school with sites get their own ids, so the pages built before are not reused. */
        @Override
        public long getItemId(int position) {
            // With sites the ids are 3 to 6, and without sites they are 0 to 2; for example,
            // position 1 gets id 4 or id 1. The two layouts never share an id.
            return hasSchoolSites() ? position + 3 : position;
        }

        @Override
        public int getCount() {
            // The three base pages are info, community list and house list; the site list page is
            // added at position 1 only when there are sites.
            return hasSchoolSites() ? 4 : 3;
        }

        /**
         * Positions shift by one after 0 depending on hasSchoolSites, and getPageTitle uses the same order.
         * Any other position falls back to the info page. Each new fragment gets the current
         * school, which is null before the first load.
         */
        @Override
        public Fragment getItem(int position) {
            BaseSchoolFragment fragment;
            if (position == 0) {
                fragment = new SchoolInfoFragment();
            } else if (hasSchoolSites()) {
                if (position == 1) {
                    fragment = new SchoolSiteListFragment();
                } else if (position == 2) {
                    fragment = new CommunityListFragment();
                } else if (position == 3) {
                    fragment = new SchoolHouseListFragment();
                } else {
                    fragment = null;
                }
            } else if (position == 1) {
                fragment = new CommunityListFragment();
            } else if (position == 2) {
                fragment = new SchoolHouseListFragment();
            } else {
                fragment = null;
            }

            if (fragment == null) {
                fragment = new SchoolInfoFragment();
            }
            if (fragment instanceof BaseSchoolFragment) {
                Profile profile = school;
                fragment.schoolDetail = profile;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem; positions outside the current
            // layout return null.
            if (position == 0) {
                return context.getString(R.string.basic_info);
            } else if (hasSchoolSites()) {
                if (position == 1) {
                    return context.getString(R.string.school_site_list);
                } else if (position == 2) {
                    return context.getString(R.string.community_list);
                } else if (position == 3) {
                    return context.getString(R.string.house_hint);
                } else {
                    return null;
                }
            } else if (position == 1) {
                return context.getString(R.string.community_list);
            } else if (position == 2) {
                return context.getString(R.string.house_hint);
            } else {
                return null;
            }
        }

        public final boolean hasSchoolSites() {
            Profile profile = school;
            // A null school counts as zero sites, so before the first load the pager shows three
            // pages.
            return (profile != null ? profile.getTotal() : 0) > 0;
        }

        public SchoolDetailPagerAdapter(Context context, FragmentManager fragmentManager) {
            // With this behaviour, only the visible page is resumed and the other pages stop at
            // STARTED.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = context;
        }
    }
}
