/*
 * Shows a paged list of communities for the current city, with a drop-down panel that narrows it
 * by a first-level district (left list) and a second-level entry under it (right list). onCreate
 * wires the views, seeds each option list with an "all" entry and fetches the first page.
 * CommunityFilterClickListener sends taps back into showOptions, hideOptions, loadDistricts and
 * loadCommunities. Requests run on the io scheduler and their callbacks run on the main thread.
 * The adapters' defaultIndex, committedIndex and committedOrdinal set the request filters and the
 * label text, and confirm (action 6) calls commitSelection and confirmSelection before reloading.
 */
package com.jallelin.xqmap.ui.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.flatbuffers.FlatBufferBuilder;
import com.jallelin.xqmap.R;

import app.net.ViewIds;
import app.xq.map.settings.Settings;
import app.model.table.Attribute;
import app.model.table.Group;
import app.model.table.Record;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.callback.Callback;
import app.listing.CommunityAdapter;
import app.search.CommunityAdOptionsSubscriber;
import app.search.CommunityListSubscriber;
import app.search.FilterOptionAdapter;
import app.search.OptionAdapter;
import app.search.OptionSelectListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

public final class CommunityFilterActivity extends AppCompatActivity {
  /**
   * Created lazily by findCachedView; it maps a view id to the view found for it, so findViewById
   * runs once per id.
   */
  public HashMap<Integer, View> viewCache;
  public CommunityAdapter communityAdapter;
  public FilterOptionAdapter adOptionAdapter;
  public OptionAdapter xqOptionAdapter;
  /**
   * The district whose second-level list was asked for last; a reply for an earlier one is
   * dropped.
   */
  public int xqListDistrictId;
  public LinearLayoutManager communityListLLM;
  /**
   * Type passed to the last showOptions call. Action 1 compares it with 0 to decide whether a tap
   * closes the open panel, and action 3 reopens the panel with it.
   */
  public int optionType;
  /**
   * Page index sent with the community request. The scroll listener raises it by one for each
   * load-more, and confirm sets it back to 0.
   */
  public int page;
  /**
   * Set true at the start of each loadCommunities call, so the scroll listener does not request
   * another page while one is in flight.
   */
  public boolean isLoading;

  /**
   * When a first-level district is picked, the right-hand list goes back to its first entry and is
   * fetched again for that district.
   */
  public final OptionSelectListener districtSelectListener = new OptionSelectListener() {
    @Override
    public void onOptionSelected(int adDistrictId) {
      CommunityFilterActivity.this.getXqAdapter().selectFirst();
      CommunityFilterActivity.this.loadDistricts(adDistrictId);
    }
  };

  public final RecyclerView.OnScrollListener communityScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
      if (CommunityFilterActivity.this.getCommunityAdapter().showLoadMore) {
        int totalItems = CommunityFilterActivity.this.communityListLLM.getItemCount();
        int lastVisible = CommunityFilterActivity.this.communityListLLM.findLastVisibleItemPosition();
        // Only runs while the adapter shows a load-more footer and its loadMoreState is not 1.
        // Example: with 20 items and last visible position 19, 20 == 19 + 1, so page goes from 0
        // to 1 and loadCommunities runs; at position 18 nothing happens.
        if (CommunityFilterActivity.this.getCommunityAdapter().loadMoreState != 1) {
          CommunityFilterActivity activity = CommunityFilterActivity.this;
          // load the next page once the last item becomes visible
          if (!activity.isLoading && totalItems == lastVisible + 1) {
            activity.page++;
            activity.loadCommunities();
          }
        }
      }
    }
  };

  /**
   * Given to the community adapter as its listener; onDone fetches the current page again without
   * changing page or filters.
   */
  public final Callback refreshCallback = new Callback() {
    @Override
    public void onDone() {
      CommunityFilterActivity.refreshCommunities(CommunityFilterActivity.this);
    }
  };

  /**
   * Static entry points called by CommunityFilterClickListener; this one opens SearchActivity with
   * search_type 1.
   */
  public static final void openSearchActivity(CommunityFilterActivity activity) {
    Intent intent = new Intent(activity, SearchActivity.class);
    intent.putExtra("search_type", 1);
    activity.startActivity(intent);
  }

  public static final void dismissOptions(CommunityFilterActivity activity) {
    activity.hideOptions();
  }

  public static final void refreshCommunities(CommunityFilterActivity activity) {
    activity.loadCommunities();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_community_filter);
    // Each view gets its own CommunityFilterClickListener, and its action code (0 to 8) picks the
    // branch in that class's switch, so the codes here and there must stay in step.
    this.findCachedView(ViewIds.search_hint).setOnClickListener(new CommunityFilterClickListener(0, this));
    this.findCachedView(ViewIds.district_tv).setOnClickListener(new CommunityFilterClickListener(1, this));
    this.findCachedView(ViewIds.touch_outside).setOnClickListener(new CommunityFilterClickListener(2, this));
    this.findCachedView(ViewIds.net_error_ad).setOnClickListener(new CommunityFilterClickListener(3, this));
    this.findCachedView(ViewIds.net_error_xq).setOnClickListener(new CommunityFilterClickListener(4, this));
    this.findCachedView(ViewIds.reset).setOnClickListener(new CommunityFilterClickListener(5, this));
    this.findCachedView(ViewIds.confirm).setOnClickListener(new CommunityFilterClickListener(6, this));
    this.findCachedView(ViewIds.net_error).setOnClickListener(new CommunityFilterClickListener(7, this));
    this.findCachedView(ViewIds.back_iv).setOnClickListener(new CommunityFilterClickListener(8, this));
    this.communityAdapter = new CommunityAdapter(this);
    this.communityAdapter.listener = refreshCallback;
    // Orientation 1 is LinearLayoutManager.VERTICAL. The manager is kept in a field because the
    // scroll listener reads item counts and positions from it.
    this.communityListLLM = new LinearLayoutManager(this, 1, false);
    RecyclerView communityRv = (RecyclerView) this.findCachedView(ViewIds.community_rv);
    communityRv.setLayoutManager(this.communityListLLM);
    communityRv = (RecyclerView) this.findCachedView(ViewIds.community_rv);
    communityRv.setAdapter(this.communityAdapter);
    communityRv = (RecyclerView) this.findCachedView(ViewIds.community_rv);
    communityRv.addOnScrollListener(communityScrollListener);
    this.adOptionAdapter = new FilterOptionAdapter(this);
    this.adOptionAdapter.listener = districtSelectListener;
    RecyclerView optionsRv = (RecyclerView) this.findCachedView(ViewIds.options_ad_rv);
    optionsRv.setLayoutManager(new LinearLayoutManager(this, 1, false));
    optionsRv = (RecyclerView) this.findCachedView(ViewIds.options_ad_rv);
    optionsRv.setAdapter(this.adOptionAdapter);
    this.xqOptionAdapter = new OptionAdapter(this);
    optionsRv = (RecyclerView) this.findCachedView(ViewIds.options_xq_rv);
    optionsRv.setLayoutManager(new LinearLayoutManager(this, 1, false));
    optionsRv = (RecyclerView) this.findCachedView(ViewIds.options_xq_rv);
    optionsRv.setAdapter(this.xqOptionAdapter);

    // both option lists start with an "all" entry
    FlatBufferBuilder builder = new FlatBufferBuilder(4);
    int nameOffset = builder.createString(this.getResources().getString(R.string.all));
    builder.finish(Record.createRecord(builder, 0, nameOffset));
    Record adDistrict = Record.getRootAsRecord(builder.dataBuffer());
    FilterOptionAdapter adAdapter = this.adOptionAdapter;
    adAdapter.items.add(adDistrict);
    // notifyDataSetChanged is needed because items is changed directly rather than through an
    // adapter method.
    adAdapter.notifyDataSetChanged();
    builder.finish(Attribute.createAttribute(builder, 0, nameOffset));
    Attribute xqDistrict = Attribute.getRootAsAttribute(builder.dataBuffer());
    OptionAdapter xqAdapter = this.xqOptionAdapter;
    xqAdapter.options.add(xqDistrict);
    xqAdapter.notifyDataSetChanged();
    // The first fetch uses page 0 and the seeded "all" filters.
    this.loadCommunities();
  }

  /**
   * Closes the panel without confirming. Pending choices are cleared, the right-hand list is
   * fetched again for the first-level district at defaultIndex, and the label keeps its text while
   * its colour and arrow are reset.
   */
  public final void hideOptions() {
    this.adOptionAdapter.clearSelection();
    this.xqOptionAdapter.clearSelection();
    FilterOptionAdapter adAdapter = this.adOptionAdapter;
    loadDistricts(adAdapter.items.get(adAdapter.defaultIndex).getVersion());
    this.updateDistrictLabel(false);
    ConstraintLayout optionsLayout = (ConstraintLayout) this.findCachedView(ViewIds.options_layout);
    // 8 is View.GONE; 0 elsewhere is View.VISIBLE.
    optionsLayout.setVisibility(8);
  }

  /**
   * Fetches one page of communities using the city id, the first-level district id (getVersion of
   * the item at defaultIndex), the right-hand list's committedOrdinal and page.
   * CommunityListSubscriber handles the reply on the main thread.
   */
  public final void loadCommunities() {
    this.isLoading = true;
    this.communityAdapter.setLoadMoreState(0);
    // The full-screen spinner only appears when the list is empty; later pages only reset the
    // adapter's load-more state.
    if (this.communityAdapter.isEmpty()) {
      ProgressBar loading = (ProgressBar) this.findCachedView(ViewIds.loading);
      loading.setVisibility(0);
    }

    TextView netError = (TextView) this.findCachedView(ViewIds.net_error);
    netError.setVisibility(8);
    XqApi api = ApiFactory.create(XqApi.class);
    int cityId = Settings.getCityId();
    FilterOptionAdapter adAdapter = this.adOptionAdapter;
    int adDistrictId = adAdapter.items.get(adAdapter.defaultIndex).getVersion();
    OptionAdapter xqAdapter = this.xqOptionAdapter;
    api.getCommunityList(cityId, adDistrictId, xqAdapter.committedOrdinal, this.page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommunityListSubscriber(this));
  }

  /**
   * Opens the panel for the given type, hides the right-hand list's error text and spinner, and
   * shows the label in the primary colour with an up arrow.
   */
  public final void showOptions(int type) {
    this.optionType = type;
    ConstraintLayout optionsLayout = (ConstraintLayout) this.findCachedView(ViewIds.options_layout);
    optionsLayout.setVisibility(0);
    RecyclerView xqRv = (RecyclerView) this.findCachedView(ViewIds.options_xq_rv);
    xqRv.setVisibility(0);
    TextView netErrorAd = (TextView) this.findCachedView(ViewIds.net_error_ad);
    netErrorAd.setVisibility(8);
    TextView netErrorXq = (TextView) this.findCachedView(ViewIds.net_error_xq);
    netErrorXq.setVisibility(8);
    ProgressBar loadingXq = (ProgressBar) this.findCachedView(ViewIds.loading_xq);
    loadingXq.setVisibility(8);
    ((TextView) this.findCachedView(ViewIds.district_tv)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    TextView districtTv = (TextView) this.findCachedView(ViewIds.district_tv);
    int color = ContextCompat.getColor(this, R.color.colorPrimary);
    Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_up_black_20dp);
    // mutate gives this drawable its own state, so setTint does not change other users of the same
    // resource.
    drawable.mutate();
    drawable.setTint(color);
    districtTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    // District options are fetched only while the adapter holds at most the "all" entry; later
    // openings reuse the loaded list.
    if (this.adOptionAdapter.hasAtMostOneItem()) {
      RecyclerView adRv = (RecyclerView) this.findCachedView(ViewIds.options_ad_rv);
      adRv.setVisibility(0);
      ProgressBar loadingAd = (ProgressBar) this.findCachedView(ViewIds.loading_ad);
      loadingAd.setVisibility(0);
      // CommunityAdOptionsSubscriber receives the first-level district list on the main thread.
      ApiFactory.create(XqApi.class).getAddList(Settings.getCityId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommunityAdOptionsSubscriber(this));
    } else {
      RecyclerView adRv = (RecyclerView) this.findCachedView(ViewIds.options_ad_rv);
      adRv.setVisibility(0);
      ProgressBar loadingAd = (ProgressBar) this.findCachedView(ViewIds.loading_ad);
      loadingAd.setVisibility(8);
    }
  }

  /**
   * Text is chosen by priority: a committed right-hand entry above index 0, else a committed
   * first-level entry above index 0, else the ad_district string. Example: committedIndex 0 and
   * defaultIndex 2 shows the name of first-level item 2 in the primary colour. With updateText
   * false, only the colour and arrow change.
   */
  public final void updateDistrictLabel(boolean updateText) {
    if (updateText) {
      TextView districtTv;
      String label;
      if (this.xqOptionAdapter.committedIndex > 0) {
        districtTv = (TextView) this.findCachedView(ViewIds.district_tv);
        OptionAdapter xqAdapter = this.xqOptionAdapter;
        label = xqAdapter.options.get(xqAdapter.committedIndex).getLabel();
      } else if (this.adOptionAdapter.defaultIndex > 0) {
        districtTv = (TextView) this.findCachedView(ViewIds.district_tv);
        FilterOptionAdapter adAdapter = this.adOptionAdapter;
        label = adAdapter.items.get(adAdapter.defaultIndex).getName();
      } else {
        districtTv = (TextView) this.findCachedView(ViewIds.district_tv);
        label = this.getString(R.string.ad_district);
      }
      districtTv.setText(label);
    }

    TextView districtTv;
    int color;
    Drawable drawable;
    if (this.xqOptionAdapter.committedIndex <= 0) {
      if (this.adOptionAdapter.defaultIndex <= 0) {
        // nothing selected: grey label
        ((TextView) this.findCachedView(ViewIds.district_tv)).setTextColor(ContextCompat.getColor(this, R.color.grey_600));
        districtTv = (TextView) this.findCachedView(ViewIds.district_tv);
        color = ContextCompat.getColor(this, R.color.grey_600);
        drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_grey600_20dp);
        drawable.mutate();
        drawable.setTint(color);
        districtTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return;
      }
    }

    ((TextView) this.findCachedView(ViewIds.district_tv)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    districtTv = (TextView) this.findCachedView(ViewIds.district_tv);
    color = ContextCompat.getColor(this, R.color.colorPrimary);
    // The selected and unselected states use the same down-arrow drawable and differ only in tint.
    drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_drop_down_grey600_20dp);
    drawable.mutate();
    drawable.setTint(color);
    districtTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
  }

  /**
   * Stores the id as the latest request before anything else, so a slower reply for an earlier
   * district fails the check in onNext. The right-hand list is cut back to its first entry at
   * once.
   */
  public final void loadDistricts(int adDistrictId) {
    this.xqListDistrictId = adDistrictId;
    this.xqOptionAdapter.keepFirstOnly();
    // An id of 0 or below needs no request: the list keeps only its first entry, and the loading
    // views stay as they are.
    if (adDistrictId <= 0) {
      return;
    }

    ProgressBar loadingXq = (ProgressBar) this.findCachedView(ViewIds.loading_xq);
    loadingXq.setVisibility(0);
    RecyclerView xqRv = (RecyclerView) this.findCachedView(ViewIds.options_xq_rv);
    xqRv.setVisibility(8);
    TextView netErrorXq = (TextView) this.findCachedView(ViewIds.net_error_xq);
    netErrorXq.setVisibility(8);
    ApiFactory.create(XqApi.class).getXqdList(adDistrictId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
      @Override
      public void onError(Throwable e) {
        TextView netError = (TextView) CommunityFilterActivity.this.findCachedView(ViewIds.net_error_xq);
        netError.setVisibility(0);
        RecyclerView optionsRv = (RecyclerView) CommunityFilterActivity.this.findCachedView(ViewIds.options_xq_rv);
        optionsRv.setVisibility(8);
        ProgressBar loading = (ProgressBar) CommunityFilterActivity.this.findCachedView(ViewIds.loading_xq);
        loading.setVisibility(8);
      }

      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(ResponseBody t) {
        byte[] bytes;
        try {
          // Reading the body can fail with an IOException, which is wrapped in a RuntimeException
          // and thrown from onNext.
          bytes = t.bytes();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
        Group xqdListRes = Group.getRootAsGroup(ByteBuffer.wrap(bytes));
        // Options are appended only when getCount() is exactly 100 and this is still the district
        // asked for last. The list is made visible either way.
        if (xqdListRes.getCount() == 100 && adDistrictId == CommunityFilterActivity.this.xqListDistrictId) {
          ArrayList<Attribute> addedXqs = new ArrayList<>();
          // getFlags serves as the member count: members 0 to getFlags() - 1 become right-hand
          // options, in order.
          int length = xqdListRes.getFlags();
          for (int i = 0; i < length; i++) {
            Attribute xqDistrict = xqdListRes.getMember(i);
            addedXqs.add(xqDistrict);
          }
          CommunityFilterActivity.this.getXqAdapter().addOptions(addedXqs);
        }

        RecyclerView optionsRv = (RecyclerView) CommunityFilterActivity.this.findCachedView(ViewIds.options_xq_rv);
        optionsRv.setVisibility(0);
      }

      @Override
      public void onComplete() {
        // The spinner is hidden only on completion, after onNext has already shown the list.
        ProgressBar loading = (ProgressBar) CommunityFilterActivity.this.findCachedView(ViewIds.loading_xq);
        loading.setVisibility(8);
      }
    });
  }

  /**
   * A null result from findViewById is stored too, but get then returns null again, so that id is
   * looked up anew on every call.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }

    View view = this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public final CommunityAdapter getCommunityAdapter() {
    return this.communityAdapter;
  }

  public final OptionAdapter getXqAdapter() {
    return this.xqOptionAdapter;
  }
}
