/*
 * Shows a paged school list for the current city, filtered by a two-level district choice: an ad
 * district list, and under the chosen ad an xq district list parsed from FlatBuffers bytes.
 * onCreate wires the controls through OptionClickListener, seeds each option list with an "all"
 * entry at index 0, and loads page 0. Opening the options panel fetches the ad list if only that
 * entry is there. Choosing an ad reloads the xq list, and confirming commits both choices and
 * reloads schools from page 0. Views are looked up through findCachedView, and network replies are
 * observed on the main thread.
 */
package com.jallelin.xqmap.ui.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.net.ViewIds;
import app.model.table.Attribute;
import app.model.table.Group;
import app.model.table.Record;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.callback.Callback;
import app.listing.SchoolAdapter;
import app.search.FilterOptionAdapter;
import app.search.OptionAdapter;
import app.search.OptionSelectListener;
import app.search.SchoolAdOptionsSubscriber;
import app.search.SchoolFilterCallback;
import app.xq.map.settings.Settings;

import com.google.flatbuffers.FlatBufferBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

public final class SchoolFilterActivity extends AppCompatActivity {

    /**
     * Set true by loadSchools when a request goes out; the scroll listener starts no new page
     * while it is set.
     */
    public boolean loading;

    /**
     * Page index sent with each school request; it starts at 0, goes up by one per
     * scroll-triggered load and is reset to 0 on confirm.
     */
    public int page;

    public SchoolAdapter schoolAdapter;

    public LinearLayoutManager schoolListLLM;

    /**
     * Ad district options; index 0 is the "all" Record added in onCreate, and defaultIndex marks
     * the committed choice whose getVersion() value is sent as the ad id.
     */
    public FilterOptionAdapter adOptionAdapter;

    /**
     * Xq district options; index 0 is the "all" Attribute, and keepFirstOnly trims the list back
     * to it before each reload.
     */
    public OptionAdapter xqOptionAdapter;

    /** The ad district whose xq list was asked for last; a reply for an earlier one is dropped. */
    public int xqListAdId;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (getSchoolAdapter().showLoadMore) {
                int totalItemCount = schoolListLLM.getItemCount();
                int lastVisibleItem = schoolListLLM.findLastVisibleItemPosition();
                // 滚动到列表末尾时加载下一页
                if (getSchoolAdapter().loadMoreState != 1 && !loading && totalItemCount == lastVisibleItem + 1) {
                    page++;
                    loadSchools();
                }
            }
        }
    };

    public final OptionSelectListener adOptionListener = new OptionSelectListener() {
        @Override
        public void onOptionSelected(int adId) {
            // The xq choice is reset to its first entry before the reload so no xq option from the
            // previous ad stays selected.
            getXqOptionAdapter().selectFirst();
            loadXqDistricts(adId);
        }
    };

    public final Callback retryListener = new Callback() {
        @Override
        public void onDone() {
            // Shared by the school adapter and the net_error click, so either retry reloads the
            // current page with the current filters.
            loadSchools();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_filter);

        // 导航至搜索活动
        ((TextView) findCachedView(ViewIds.search_hint)).setOnClickListener(new OptionClickListener(0, this));
        // 点击地区选择按钮时切换筛选条件
        ((TextView) findCachedView(ViewIds.district_tv)).setOnClickListener(new OptionClickListener(1, this));
        // 空白区域点击取消筛选
        findCachedView(ViewIds.touch_outside).setOnClickListener(new OptionClickListener(2, this));
        // ad 地区列表获取失败，点击重试
        ((TextView) findCachedView(ViewIds.net_error_ad)).setOnClickListener(new OptionClickListener(3, this));
        // xq 地区列表获取失败，点击重试
        ((TextView) findCachedView(ViewIds.net_error_xq)).setOnClickListener(new OptionClickListener(4, this));
        // 重置选项
        ((TextView) findCachedView(ViewIds.reset)).setOnClickListener(new OptionClickListener(5, this));
        // 筛选确认
        ((TextView) findCachedView(ViewIds.confirm)).setOnClickListener(new OptionClickListener(6, this));
        // 点击重新获取学校列表
        ((TextView) findCachedView(ViewIds.net_error)).setOnClickListener(new OptionClickListener(7, this));
        // 导航回去
        ((ImageView) findCachedView(ViewIds.back_iv)).setOnClickListener(new OptionClickListener(8, this));

        schoolAdapter = new SchoolAdapter(this);
        schoolAdapter.listener = this.retryListener;
        schoolListLLM = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerView school_rv = (RecyclerView) findCachedView(ViewIds.school_rv);
        school_rv.setLayoutManager(schoolListLLM);
        school_rv.setAdapter(schoolAdapter);
        school_rv.addOnScrollListener(scrollListener);

        adOptionAdapter = new FilterOptionAdapter(this);
        adOptionAdapter.listener = adOptionListener;
        RecyclerView ad_option_rv = (RecyclerView) findCachedView(ViewIds.options_ad_rv);
        ad_option_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ad_option_rv.setAdapter(adOptionAdapter);

        xqOptionAdapter = new OptionAdapter(this);
        RecyclerView xq_option_rv = (RecyclerView) findCachedView(ViewIds.options_xq_rv);
        xq_option_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        xq_option_rv.setAdapter(xqOptionAdapter);

        // “全部”的筛选项
        FlatBufferBuilder builder = new FlatBufferBuilder(4);
        // The "all" string is created once in the builder, and its offset is used by both the
        // Record and the Attribute, each built with 0 as its first field.
        int district_name = builder.createString(getResources().getString(R.string.all));
        builder.finish(Record.createRecord(builder, 0, district_name));
        Record adDistrict = Record.getRootAsRecord(builder.dataBuffer());
        adOptionAdapter.items.add(adDistrict);
        adOptionAdapter.notifyDataSetChanged();

        // The xq list gets its own "all" entry, so index 0 in either adapter counts as no choice
        // in updateDistrictLabel.
        builder.finish(Attribute.createAttribute(builder, 0, district_name));
        Attribute xqDistrict = Attribute.getRootAsAttribute(builder.dataBuffer());
        xqOptionAdapter.options.add(xqDistrict);
        xqOptionAdapter.notifyDataSetChanged();

        // The first load uses page 0 and the "all" entries, as no choice has been committed yet.
        loadSchools();
    }

    public final void toggleOptions() {
        ConstraintLayout options_layout = (ConstraintLayout) findCachedView(ViewIds.options_layout);
        if (options_layout.getVisibility() == View.VISIBLE)
            collapseOptions();
        else
            showOptions();
    }

    /**
     * Closing without confirming clears the pending selections in both adapters and reloads the xq
     * list for the committed ad at defaultIndex. updateDistrictLabel(false) only restores colour
     * and arrow, so the label text stays as last committed.
     */
    public final void collapseOptions() {
        adOptionAdapter.clearSelection();
        xqOptionAdapter.clearSelection();
        loadXqDistricts(adOptionAdapter.items.get(adOptionAdapter.defaultIndex).getVersion());
        updateDistrictLabel(false);
        ConstraintLayout options_layout = (ConstraintLayout) findCachedView(ViewIds.options_layout);
        options_layout.setVisibility(View.GONE);
    }

    /**
     * Opening the panel hides old error and spinner states, tints the label and swaps in the up
     * arrow. The ad list is fetched only when it holds at most one item, such as just the "all"
     * entry; otherwise the list already held is shown.
     */
    public final void showOptions() {
        ConstraintLayout options_layout = (ConstraintLayout) findCachedView(ViewIds.options_layout);
        options_layout.setVisibility(View.VISIBLE);
        RecyclerView options_xq_rv = (RecyclerView) findCachedView(ViewIds.options_xq_rv);
        options_xq_rv.setVisibility(View.VISIBLE);

        // 清除筛选菜单中的所有错误提示
        TextView net_error_ad = (TextView) findCachedView(ViewIds.net_error_ad);
        net_error_ad.setVisibility(View.GONE);
        TextView net_error_xq = (TextView) findCachedView(ViewIds.net_error_xq);
        net_error_xq.setVisibility(View.GONE);
        ProgressBar loading_xq = (ProgressBar) findCachedView(ViewIds.loading_xq);
        loading_xq.setVisibility(View.GONE);

        // 地区 label 高亮
        TextView district_tv = (TextView) findCachedView(ViewIds.district_tv);
        district_tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_20dp);
        assert drawable != null;
        // mutate gives this drawable its own state so the tint does not carry over to other uses
        // of the same resource.
        drawable.mutate();
        drawable.setTint(color);
        district_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // In both branches the ad list is made visible; only the else branch shows the spinner and
        // sends the request.
        if (!adOptionAdapter.hasAtMostOneItem()) {
            RecyclerView options_ad_rv = (RecyclerView) findCachedView(ViewIds.options_ad_rv);
            options_ad_rv.setVisibility(View.VISIBLE);
            ProgressBar loading_ad = (ProgressBar) findCachedView(ViewIds.loading_ad);
            loading_ad.setVisibility(View.GONE);
        } else {
            RecyclerView options_ad_rv = (RecyclerView) findCachedView(ViewIds.options_ad_rv);
            options_ad_rv.setVisibility(View.VISIBLE);
            ProgressBar loading_ad = (ProgressBar) findCachedView(ViewIds.loading_ad);
            loading_ad.setVisibility(View.VISIBLE);
            // The request runs on the io scheduler, and SchoolAdOptionsSubscriber handles the
            // reply on the main thread.
            XqApi xqApi = ApiFactory.create(XqApi.class);
            xqApi.getAddList(Settings.getCityId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SchoolAdOptionsSubscriber(this));
        }
    }

    /**
     * Loads the xq options for the given ad id, which callers take from the chosen ad Record's
     * getVersion().
     */
    public final void loadXqDistricts(int ad_id) {
        // Set before anything else, including the early return, so a pending reply for another ad
        // is ignored even when no new request goes out.
        xqListAdId = ad_id;
        xqOptionAdapter.keepFirstOnly();

        // Ids of 0 or below fetch nothing, leaving just the "all" option, and the list and error
        // views stay as they were.
        if (ad_id <= 0)
            return;

        // While loading, the spinner replaces the list and any earlier error text is hidden.
        ProgressBar loading_xq = (ProgressBar) findCachedView(ViewIds.loading_xq);
        loading_xq.setVisibility(View.VISIBLE);

        RecyclerView options_xq_rv = (RecyclerView) findCachedView(ViewIds.options_xq_rv);
        options_xq_rv.setVisibility(View.GONE);

        TextView net_error_xq = (TextView) findCachedView(ViewIds.net_error_xq);
        net_error_xq.setVisibility(View.GONE);

        XqApi xqApi = ApiFactory.create(XqApi.class);
        xqApi.getXqdList(ad_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody t) {
                // The whole body is read at once; a read failure is rethrown as an unchecked
                // exception.
                byte[] bytes;
                try {
                    bytes = t.bytes();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                Group xqdListRes = Group.getRootAsGroup(ByteBuffer.wrap(bytes));
                // Options are added only when getCount() equals 100 and this is still the ad
                // district asked for last. Otherwise the list is still shown as it is.
                if (xqdListRes.getCount() == 100 && ad_id == xqListAdId) {
                    ArrayList<Attribute> mOptions = new ArrayList<>();
                    // Members are read for indexes 0 up to getFlags() minus one; for example,
                    // getFlags() of 3 collects members 0, 1 and 2.
                    for (int i = 0, count = xqdListRes.getFlags(); i < count; i++) {
                        Attribute xqDistrict = xqdListRes.getMember(i);
                        mOptions.add(xqDistrict);
                    }
                    getXqOptionAdapter().addOptions(mOptions);
                }

                // The list is shown again here even when nothing was added; the spinner is hidden
                // in onComplete, not here.
                RecyclerView options_xq_rv = (RecyclerView) findCachedView(ViewIds.options_xq_rv);
                options_xq_rv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list gives way to the net_error_xq text, whose click calls
                // retryXqOptions.
                TextView net_error_xq = (TextView) findCachedView(ViewIds.net_error_xq);
                net_error_xq.setVisibility(View.VISIBLE);

                RecyclerView options_xq_rv = (RecyclerView) findCachedView(ViewIds.options_xq_rv);
                options_xq_rv.setVisibility(View.GONE);

                ProgressBar loading_xq = (ProgressBar) findCachedView(ViewIds.loading_xq);
                loading_xq.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                ProgressBar loading_xq = (ProgressBar) findCachedView(ViewIds.loading_xq);
                loading_xq.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for one page of schools using the city id, the committed ad's getVersion(),
     * xqOptionAdapter.committedOrdinal and page; SchoolFilterCallback handles the reply on the
     * main thread.
     */
    public final void loadSchools() {
        loading = true;

        // Load-more state goes back to 0 for each request, and the full-screen spinner shows only
        // when the list is empty, as on first load or after confirm.
        schoolAdapter.setLoadMoreState(0);
        if (schoolAdapter.isEmpty()) {
            ProgressBar loading = (ProgressBar) findCachedView(ViewIds.loading);
            loading.setVisibility(View.VISIBLE);
        }
        TextView net_error = (TextView) findCachedView(ViewIds.net_error);
        net_error.setVisibility(View.GONE);

        XqApi xqApi = ApiFactory.create(XqApi.class);
        xqApi.getSchoolList(Settings.getCityId(), adOptionAdapter.items.get(adOptionAdapter.defaultIndex).getVersion(), xqOptionAdapter.committedOrdinal, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SchoolFilterCallback(this));
    }

    /**
     * 刷新 ad 地区列表
     */
    public final void retryAdOptions() {
        showOptions();
    }

    /**
     * 刷新 xq 地区列表
     *
     */
    public final void retryXqOptions() {
        int index;

        // A pending ad choice (pendingIndex 0 or more) wins over the committed defaultIndex; for
        // example, pendingIndex -1 and defaultIndex 2 reload the xq list for item 2.
        if (adOptionAdapter.pendingIndex >= 0)
            index = adOptionAdapter.pendingIndex;
        else
            index = adOptionAdapter.defaultIndex;

        // An index past the end of items makes this do nothing.
        if (index < adOptionAdapter.items.size())
            loadXqDistricts(adOptionAdapter.items.get(index).getVersion());
    }

    public final void navigateToSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("search_type", 0);
        startActivity(intent);
    }

    /**
     * With committed true, the label text comes from the committed choice: the xq option's
     * getLabel() if committedIndex is above 0, else the ad item's getName() if defaultIndex is
     * above 0, else the ad_district string. With false, only the colour and arrow change.
     */
    public final void updateDistrictLabel(boolean committed) {
        if (committed)
            if (xqOptionAdapter.committedIndex > 0) {
                ((TextView) findCachedView(ViewIds.district_tv)).setText(xqOptionAdapter.options.get(xqOptionAdapter.committedIndex).getLabel());
            } else if (adOptionAdapter.defaultIndex > 0) {
                ((TextView) findCachedView(ViewIds.district_tv)).setText(adOptionAdapter.items.get(adOptionAdapter.defaultIndex).getName());
            } else {
                ((TextView) findCachedView(ViewIds.district_tv)).setText(getString(R.string.ad_district));
            }

        int primaryColor;
        Drawable drawable;
        // Primary colour marks an active filter and grey marks none; both use the drop-down arrow,
        // which replaces the up arrow set by showOptions.
        if (xqOptionAdapter.committedIndex > 0 || adOptionAdapter.defaultIndex > 0) {
            ((TextView) findCachedView(ViewIds.district_tv)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
            drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_grey600_20dp);
            assert drawable != null;
            drawable.mutate();
            drawable.setTint(primaryColor);
            ((TextView) findCachedView(ViewIds.district_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            ((TextView) findCachedView(ViewIds.district_tv)).setTextColor(ContextCompat.getColor(this, R.color.grey_600));
            primaryColor = ContextCompat.getColor(this, R.color.grey_600);
            drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_grey600_20dp);
            assert drawable != null;
            drawable.mutate();
            drawable.setTint(primaryColor);
            ((TextView) findCachedView(ViewIds.district_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Looks up each id once and keeps the view in viewCache. A null result is stored but looked up
     * again on the next call, since it reads the same as a missing entry.
     */
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap<>();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Created on first use by findCachedView; its keys are view ids.
     */
    public HashMap viewCache;

    public final SchoolAdapter getSchoolAdapter() {
        return schoolAdapter;
    }

    public final OptionAdapter getXqOptionAdapter() {
        return xqOptionAdapter;
    }
}
