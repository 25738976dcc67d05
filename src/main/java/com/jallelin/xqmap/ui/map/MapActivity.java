/*
 * Runs the map screen. It sets up an AMap view with clustered markers, fetches school and
 * community area lists for the current city, and draws markers for the selected tab: schools at
 * position 0, communities at any other position. Marker loading is gated: refreshMarkers does
 * nothing until loadedStep reaches 2 and onMapLoaded has set mapLoaded. Tapping a single-item
 * marker fills a detail card and highlights that marker through selectedItem, while tapping a
 * group zooms the camera to fit it. A filter panel pairs a district list with a sub-district list
 * fetched per district, and keeps pending and committed choices in the two adapters. The locate
 * button, the permission callbacks and location updates share the locationFollowing flag.
 */
package com.jallelin.xqmap.ui.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.flatbuffers.FlatBufferBuilder;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;
import com.jallelin.xqmap.ui.widget.XqTabLayout;

import app.model.table.Attribute;
import app.model.table.Group;
import app.model.table.Record;
import app.net2.ApiFactory;
import app.net.api.XqApi;
import app.map.LocationController;
import app.map.HintDialogFragment;
import app.search.FilterOptionAdapter;
import app.search.OptionAdapter;
import app.search.OptionSelectListener;
import app.community.AdDistrictObserver;
import app.community.CommunityAreaListObserver;
import app.community.CommunityFetchMapper;
import app.community.CommunityListObserver;
import app.community.CommunityLoader;
import app.community.SchoolAreaListObserver;
import app.community.SchoolFetchMapper;
import app.community.SchoolLoader;
import app.community.SchoolSubscriber;
import app.map.cluster.ClusterClickListener;
import app.map.cluster.ClusterGroup;
import app.map.cluster.ClusterIconProvider;
import app.map.cluster.ClusterItem;
import app.map.cluster.ClusterManager;
import app.map.cluster.CommunityClusterItem;
import app.map.cluster.SchoolClusterItem;
import xq.app.core.util.DisplayUtil;
import app.xq.map.settings.Settings;
import xq.app.core.util.WeakHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

/**
 * The activity is itself the listener for map taps, map load, location changes, cluster icons and
 * taps, permission dialog callbacks and handler messages, so all of these act on the fields below.
 */
public final class MapActivity extends AppCompatActivity
        implements AMap.OnMyLocationChangeListener, HintDialogFragment.DialogFragmentCallback, ClusterIconProvider, ClusterClickListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, WeakHandler.MessageCallback {
    /**
     * Set only by onMapLoaded. Until it is true, refreshMarkers returns without loading anything.
     */
    public boolean mapLoaded;
    /**
     * The item whose marker shows the selected bubble and whose details fill poi_detail_card; null
     * when no item is selected. onClusterClick sets it and clearSelectedPoi resets it, and each
     * also rebuilds the affected marker's icon.
     */
    public ClusterItem selectedItem;
    /**
     * A raw map from view id to view, created on first use by findCachedView.
     */
    public HashMap viewCache;
    public AMap aMap;
    public UiSettings uiSettings;
    public FilterOptionAdapter adOptionAdapter;
    public OptionAdapter xqOptionAdapter;
    public LocationController locationPermissionHelper;
    /**
     * Becomes true when a location fix arrives. ClickHandler action 2 reads it to choose between
     * turning location off and starting it, and onMyLocationChange only swaps the icon and may
     * recentre on the first fix after it was false.
     */
    public boolean locationFollowing;
    public ClusterManager clusterOverlay;
    /**
     * Carries the delayed message 0 posted by refreshMarkers, which reaches onMessage.
     */
    public WeakHandler handler;
    /**
     * Compared with 2 in refreshMarkers and in ClickHandler action 0. Below 2, markers are not
     * loaded and the refresh button refetches the area lists instead.
     */
    public int loadedStep;

    /**
     * Called by the district adapter with the chosen entry's id. The sub-district list goes back
     * to its first entry, and then that district's sub-districts are fetched.
     */
    public final OptionSelectListener adapterListener = new OptionSelectListener() {
        @Override
        public void onOptionSelected(int districtId) {
            getXqOptionAdapter(MapActivity.this).selectFirst();
            loadXqOptions(districtId);
        }
    };

    /**
     * Opens the detail screen for the item that onClusterClick stored as go_detail_ll's tag. A
     * school passes school_id; a community passes community_id and its name as title. A null tag,
     * or any other type, fails both instanceof tests and the tap does nothing.
     */
    public final View.OnClickListener goDetailClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Object tag = v.getTag();
            Intent intent;
            if (tag instanceof SchoolClusterItem) {
                intent = new Intent(MapActivity.this, SchoolDetailActivity.class)
                        .putExtra("school_id", ((SchoolClusterItem) tag).school.id);
            } else {
                if (!(tag instanceof CommunityClusterItem)) {
                    return;
                }
                CommunityClusterItem item = (CommunityClusterItem) tag;
                intent = new Intent(MapActivity.this, CommunityDetailActivity.class)
                        .putExtra("community_id", item.community.id)
                        .putExtra("title", item.community.name);
            }
            startActivity(intent);
        }
    };

    /**
     * Filled lazily by getIcon under the three keys below, so each icon kind is loaded from
     * resources once per activity.
     */
    public final Map<Integer, Drawable> drawableCache = new HashMap<>();
    private static final int NORMAL = 1;
    private static final int CLUSTER = 2;
    private static final int SELECTED = 3;

    /**
     * Returns the view for id and calls findViewById only on the first lookup. A null result is
     * stored too, but get then returns null, so for that id the lookup repeats on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_map);
        ((MapView) this.findCachedView(R.id.map_view)).onCreate(savedInstanceState);
        this.handler = new WeakHandler(this);

        MapView mapView = (MapView) this.findCachedView(R.id.map_view);
        this.aMap = mapView.getMap();
        this.uiSettings = this.aMap.getUiSettings();
        // Zoom buttons, the built-in location button, rotation and tilt are all turned off; the
        // layout's locate_iv button drives location instead.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(this);

        // The cluster manager asks this activity for marker icons through getIcon and reports taps
        // to onClusterClick.
        ClusterManager manager = new ClusterManager(aMap, this.getApplicationContext());
        this.clusterOverlay = manager;
        manager.clusterRender = this;
        manager.clusterClickListener = this;
        // The location controller gets the activity and the map. ClickHandler action 2 and the
        // permission callbacks go through it.
        this.locationPermissionHelper = new LocationController(this, aMap, this);

        ((ImageView) this.findCachedView(R.id.locate_iv)).setOnClickListener(new ClickHandler(2, this));
        ((ImageView) this.findCachedView(R.id.back_iv)).setOnClickListener(new ClickHandler(3, this));
        ((ImageView) this.findCachedView(R.id.filter_iv)).setOnClickListener(new ClickHandler(4, this));
        this.findCachedView(R.id.touch_outside).setOnClickListener(new ClickHandler(5, this));
        ((TextView) this.findCachedView(R.id.net_error_ad)).setOnClickListener(new ClickHandler(6, this));
        ((TextView) this.findCachedView(R.id.net_error_xq)).setOnClickListener(new ClickHandler(7, this));
        ((TextView) this.findCachedView(R.id.reset)).setOnClickListener(new ClickHandler(8, this));
        ((TextView) this.findCachedView(R.id.confirm)).setOnClickListener(new ClickHandler(9, this));
        ((TextView) this.findCachedView(R.id.selection)).setOnClickListener(new ClickHandler(10, this));
        ((TextView) this.findCachedView(R.id.refresh_btn)).setOnClickListener(new ClickHandler(0, this));
        ((LinearLayout) this.findCachedView(R.id.go_detail_ll)).setOnClickListener(this.goDetailClickListener);
        ((ImageView) this.findCachedView(R.id.close_iv)).setOnClickListener(new ClickHandler(1, this));

        // The district adapter reports choices through adapterListener. No listener is set on the
        // sub-district adapter here.
        adOptionAdapter = new FilterOptionAdapter(this);
        adOptionAdapter.listener = this.adapterListener;
        RecyclerView adRecyclerView = (RecyclerView) this.findCachedView(R.id.options_ad_rv);
        adRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adRecyclerView = (RecyclerView) this.findCachedView(R.id.options_ad_rv);
        adRecyclerView.setAdapter(adOptionAdapter);
        this.xqOptionAdapter = new OptionAdapter(this);
        RecyclerView xqRecyclerView = (RecyclerView) this.findCachedView(R.id.options_xq_rv);
        xqRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        xqRecyclerView = (RecyclerView) this.findCachedView(R.id.options_xq_rv);
        xqRecyclerView.setAdapter(xqOptionAdapter);

        // Both option lists start with an "all" entry.
        FlatBufferBuilder builder = new FlatBufferBuilder(4);
        int allNameOffset = builder.createString(this.getResources().getString(R.string.all));
        builder.finish(Record.createRecord(builder, 0, allNameOffset));
        Record adDistrict = Record.getRootAsRecord(builder.dataBuffer());
        // This entry sits at index 0 of each list, which is why updateSelectionText treats index 0
        // as no choice.
        adOptionAdapter.items.add(adDistrict);
        adOptionAdapter.notifyDataSetChanged();

        //xq districts
        builder.finish(Attribute.createAttribute(builder, 0, allNameOffset));
        Attribute xqDistrict = Attribute.getRootAsAttribute(builder.dataBuffer());
        xqOptionAdapter.options.add(xqDistrict);
        xqOptionAdapter.notifyDataSetChanged();

        TabLayout tabs = (XqTabLayout) findCachedView(R.id.tabs);
        // Changing tabs drops the selected marker and the detail card, then loads markers for the
        // newly selected tab.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                clearSelectedPoi();
                refreshMarkers();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The area lists are requested last, after every view and adapter has been set up.
        loadAreaLists();
    }

    /**
     * Run at start and again by a tap on refresh_btn after a failed fetch (ClickHandler action 0).
     */
    public final void loadAreaLists() {
        // The two requests start together and finish independently. Each response is decoded by
        // its mapper on an io thread and passed to its observer on the main thread. The arguments
        // are the city id, zeros for the other numeric fields, and 1 as the last value.
        ApiFactory
                .create(XqApi.class)
                .getSchoolAreaList(Settings.getCityId(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(SchoolFetchMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SchoolAreaListObserver(this));
        ApiFactory
                .create(XqApi.class)
                .getCommunityAreaList(Settings.getCityId(), 0, 0, 0.0f, 0.0f, 0.0f, 0.0f, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(CommunityFetchMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommunityAreaListObserver(this));
    }

    public final void clearSelectedPoi() {
        ConstraintLayout poiDetailCard = (ConstraintLayout) findCachedView(R.id.poi_detail_card);
        poiDetailCard.setVisibility(View.GONE);
        ClusterItem item = selectedItem;
        // When an item is selected, its flag is reset first. Its marker is then given a newly
        // created icon, but only if the group still has a marker on the map; a removed marker is
        // left alone.
        if (item != null) {
            item.selected = false;
            ClusterGroup group = clusterOverlay.findSingleCluster(item);
            Marker marker = group != null ? group.getMarker() : null;
            if (marker != null && !marker.isRemoved()) {
                marker.setIcon(clusterOverlay.createIcon(group));
            }
        }

        // This runs even when nothing was selected, so a second call changes nothing further.
        selectedItem = null;
    }

    public final void refreshMarkers() {
        // Both area lists must be loaded and the map ready.
        if (loadedStep < 2 || !mapLoaded) {
            return;
        }
        // Message 0 arrives 600 ms later, and onMessage then shows refresh_btn with the searching
        // text.
        handler.sendEmptyMessageDelayed(0, 600L);

        TabLayout tabs = (XqTabLayout) findCachedView(R.id.tabs);
        // Tab position 0 loads schools and every other position loads communities. Both chains
        // start from a single TRUE value, do the work in the loader on an io thread, and deliver
        // the result on the main thread.
        if (tabs.getSelectedTabPosition() == 0) {
            Observable.just(Boolean.TRUE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new SchoolLoader(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SchoolSubscriber(this));
        } else {
            Observable.just(Boolean.TRUE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new CommunityLoader(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommunityListObserver(this));
        }
    }

    public final void hideOptions() {
        // Closing the panel without confirming drops the pending choices in both lists and reloads
        // the sub-districts of the confirmed district at defaultIndex. If that entry's id is 0 or
        // below, loadXqOptions only trims the list.
        adOptionAdapter.clearSelection();
        xqOptionAdapter.clearSelection();
        loadXqOptions(adOptionAdapter.items.get(adOptionAdapter.defaultIndex).getVersion());
        // Passing false leaves the selection text unchanged.
        updateSelectionText(false);
        ConstraintLayout optionsLayout = (ConstraintLayout) findCachedView(R.id.options_layout);
        optionsLayout.setVisibility(View.GONE);
    }

    public final void showOptions() {
        // Opening the panel resets the sub-district area: the list is shown, and the error text
        // and spinner are hidden.
        ConstraintLayout optionsLayout = (ConstraintLayout) findCachedView(R.id.options_layout);
        optionsLayout.setVisibility(View.VISIBLE);
        RecyclerView xqRecyclerView = (RecyclerView) this.findCachedView(R.id.options_xq_rv);
        xqRecyclerView.setVisibility(View.VISIBLE);
        TextView netErrorAd = (TextView) this.findCachedView(R.id.net_error_ad);
        netErrorAd.setVisibility(View.GONE);
        TextView netErrorXq = (TextView) this.findCachedView(R.id.net_error_xq);
        netErrorXq.setVisibility(View.GONE);
        ProgressBar loadingXq = (ProgressBar) this.findCachedView(R.id.loading_xq);
        loadingXq.setVisibility(View.GONE);

        // When hasAtMostOneItem is true, the districts are fetched with the spinner showing, and
        // AdDistrictObserver receives the result. Otherwise the loaded list is shown as it is. The
        // district list stays visible in both branches.
        if (adOptionAdapter.hasAtMostOneItem()) {
            RecyclerView adRecyclerView = (RecyclerView) this.findCachedView(R.id.options_ad_rv);
            adRecyclerView.setVisibility(View.VISIBLE);
            ProgressBar loadingAd = (ProgressBar) this.findCachedView(R.id.loading_ad);
            loadingAd.setVisibility(View.VISIBLE);
            ApiFactory.create(XqApi.class)
                    .getAddList(Settings.getCityId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AdDistrictObserver(this));
        } else {
            RecyclerView adRecyclerView = (RecyclerView) this.findCachedView(R.id.options_ad_rv);
            adRecyclerView.setVisibility(View.VISIBLE);
            ProgressBar loadingAd = (ProgressBar) this.findCachedView(R.id.loading_ad);
            loadingAd.setVisibility(View.GONE);
        }
    }

    public final void loadXqOptions(int districtId) {
        // The list is cut back to its first entry before anything else, so an id such as 0 or -1
        // leaves only that entry and sends no request.
        xqOptionAdapter.keepFirstOnly();
        if (districtId <= 0) {
            return;
        }

        // The spinner stays on, and the list and error stay hidden, until the response or the
        // failure arrives.
        ProgressBar loadingXq = (ProgressBar) this.findCachedView(R.id.loading_xq);
        loadingXq.setVisibility(View.VISIBLE);
        RecyclerView xqRecyclerView = (RecyclerView) this.findCachedView(R.id.options_xq_rv);
        xqRecyclerView.setVisibility(View.GONE);
        TextView netErrorXq = (TextView) this.findCachedView(R.id.net_error_xq);
        netErrorXq.setVisibility(View.GONE);
        ApiFactory.create(XqApi.class)
                .getXqdList(districtId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        TextView netError = (TextView) findCachedView(R.id.net_error_xq);
                        netError.setVisibility(View.VISIBLE);
                        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.options_xq_rv);
                        recyclerView.setVisibility(View.GONE);
                        ProgressBar loading = (ProgressBar) findCachedView(R.id.loading_xq);
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        byte[] bytes;
                        try {
                            // The whole body is read into memory, and a read failure is rethrown
                            // as an unchecked exception.
                            bytes = body.bytes();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);

                        // The body is parsed as a FlatBuffers Group table. Options are added only
                        // when getCount returns 100, with getFlags used as the member count; for
                        // example, 3 passes members 0, 1 and 2 to addOptions in order. For any
                        // other count, the list keeps only its first entry but is still made
                        // visible.
                        Group response = Group.getRootAsGroup(byteBuffer);
                        if (response.getCount() == 100) {
                            ArrayList<Attribute> districts = new ArrayList<>();
                            int length = response.getFlags();

                            for (int i = 0; i < length; ++i) {
                                Attribute district = response.getMember(i);
                                districts.add(district);
                            }

                            getXqOptionAdapter(MapActivity.this).addOptions(districts);
                        }
                        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.options_xq_rv);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        // Hides the spinner after a successful response.
                        ProgressBar loading = (ProgressBar) findCachedView(R.id.loading_xq);
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Does nothing when show is false.
     */
    public final void updateSelectionText(boolean show) {
        if (show) {
            TextView selection;
            String text;
            // A committed sub-district takes priority, and only indexes above 0 count, since 0 is
            // the placeholder. Example: committedIndex 0 with defaultIndex 3 shows the name of
            // district 3; with both at 0, the text is emptied and hidden.
            if (xqOptionAdapter.committedIndex > 0) {
                selection = (TextView) findCachedView(R.id.selection);
                List<Attribute> options = xqOptionAdapter.options;
                text = options.get(xqOptionAdapter.committedIndex).getLabel();
            } else {
                if (adOptionAdapter.defaultIndex <= 0) {
                    TextView emptySelection = (TextView) findCachedView(R.id.selection);
                    emptySelection.setText("");
                    emptySelection = (TextView) findCachedView(R.id.selection);
                    emptySelection.setVisibility(View.GONE);
                    return;
                }
                selection = (TextView) findCachedView(R.id.selection);
                List<Record> items = adOptionAdapter.items;
                text = items.get(adOptionAdapter.defaultIndex).getName();
            }
            selection.setText(text);

            selection = (TextView) findCachedView(R.id.selection);
            selection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClusterClick(Marker marker, ClusterGroup cluster) {
        // A tap on a group of several items zooms to fit them all. A single item opens the card,
        // moves the highlight and centres the camera on it.
        List<ClusterItem> items = cluster.items;
        AMap map;
        CameraUpdate update;
        if (items.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Iterator<ClusterItem> iterator = items.iterator();

            while (iterator.hasNext()) {
                builder.include(iterator.next().position);
            }

            LatLngBounds bounds = builder.build();
            map = aMap;
            // Screen width is measured once and reused for the camera padding.
            if (DisplayUtil.screenWidth == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                DisplayUtil.screenWidth = metrics.widthPixels;
            }
            // The padding is one sixth of the screen width, so 1080 px gives 180 px around the
            // bounds.
            update = CameraUpdateFactory.newLatLngBounds(bounds, (int) (DisplayUtil.screenWidth * 0.16667F));
        } else {
            // An item of neither type leaves the card's previous name and address in place.
            ClusterItem item = items.get(0);
            if (item instanceof SchoolClusterItem) {
                SchoolClusterItem schoolItem = (SchoolClusterItem) item;
                ((TextView) this.findCachedView(R.id.name)).setText(schoolItem.school.name);
                ((TextView) this.findCachedView(R.id.address)).setText(schoolItem.school.address);
            } else if (item instanceof CommunityClusterItem) {
                CommunityClusterItem communityItem = (CommunityClusterItem) item;
                ((TextView) this.findCachedView(R.id.name)).setText(communityItem.community.name);
                ((TextView) this.findCachedView(R.id.address)).setText(communityItem.community.address);
            }

            LinearLayout goDetail = (LinearLayout) this.findCachedView(R.id.go_detail_ll);
            // goDetailClickListener opens the item stored in this tag.
            goDetail.setTag(item);
            ConstraintLayout poiDetailCard = (ConstraintLayout) findCachedView(R.id.poi_detail_card);
            poiDetailCard.setVisibility(View.VISIBLE);
            // Only swap the highlighted marker when a different item was tapped.
            if (selectedItem == null || !Objects.equals(cluster.getItem(0), selectedItem)) {
                if (selectedItem != null) {
                    // The previous item is unflagged, and its marker, if still on the map, gets a
                    // rebuilt icon. These are the same steps as clearSelectedPoi, except that the
                    // card stays visible.
                    ClusterItem previousItem = this.selectedItem;
                    ClusterGroup prevCluster = clusterOverlay.findSingleCluster(previousItem);
                    previousItem.selected = false;
                    Marker previousMarker = prevCluster != null ? prevCluster.getMarker() : null;
                    if (previousMarker != null && !previousMarker.isRemoved()) {
                        previousMarker.setIcon(clusterOverlay.createIcon(prevCluster));
                    }
                }

                // The tapped item is flagged and its own marker icon is rebuilt. If the item is
                // null, nothing is highlighted.
                selectedItem = cluster.getItem(0);
                if (selectedItem != null) {
                    selectedItem.selected = true;
                    Marker newMarker = cluster.getMarker();
                    if (newMarker != null && !newMarker.isRemoved()) {
                        newMarker.setIcon(clusterOverlay.createIcon(cluster));
                    }
                }
            }

            map = aMap;
            // For a single item the current zoom is kept and only the centre moves.
            update = CameraUpdateFactory.newLatLng(item.position);
        }

        map.animateCamera(update);
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped one at a time before the activity itself closes.
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClusterManager manager = clusterOverlay;
        // Marks the cluster manager destroyed, drops queued work in its two handlers, stops its
        // two worker threads and empties its icon cache, then releases the map view.
        manager.destroyed = true;
        manager.signClusterHandler.removeCallbacksAndMessages(null);
        manager.markerHandler.removeCallbacksAndMessages(null);
        manager.calculateThread.quit();
        manager.addMarkerThread.quit();
        manager.iconCache.evictAll();
        ((MapView) this.findCachedView(R.id.map_view)).onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 100 is handled here. An empty result, as from an interrupted request, is
        // ignored.
        if (requestCode != 100) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationPermissionHelper.enableLocation();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        // 100 is the location permission request.
        String permission;
        // On the dialog's cancel path for request 100, the permission is requested again if
        // Android still allows asking. Otherwise the app's system settings page opens so the
        // permission can be granted there. Any other code does nothing.
        if (requestCode != 100) {
            permission = "";
        } else {
            permission = Manifest.permission.ACCESS_FINE_LOCATION;
        }
        if (permission.length() > 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse(new StringBuilder("package:").append(this.getPackageName()).toString()));
                startActivity(intent);
            }
        }
    }

    /**
     * Used by the filter icon and the selection text. A visible panel is closed through
     * hideOptions, which discards pending choices; a hidden panel is opened through showOptions.
     */
    public static final void toggleOptions(MapActivity activity) {
        ConstraintLayout optionsLayout = (ConstraintLayout) activity.findCachedView(R.id.options_layout);
        if (optionsLayout.getVisibility() == View.VISIBLE) {
            activity.hideOptions();
        } else {
            activity.showOptions();
        }
    }

    /**
     * These static wrappers give ClickHandler access to the instance methods and fields.
     */
    public static final void hideOptions(MapActivity activity) {
        activity.hideOptions();
    }

    public static final FilterOptionAdapter getAdOptionAdapter(MapActivity activity) {
        return activity.adOptionAdapter;
    }

    public static final ClusterManager getClusterOverlay(MapActivity activity) {
        return activity.clusterOverlay;
    }

    public static final OptionAdapter getXqOptionAdapter(MapActivity activity) {
        return activity.xqOptionAdapter;
    }

    public static final void clearSelectedPoi(MapActivity activity) {
        activity.clearSelectedPoi();
    }

    public static final void refreshMarkers(MapActivity activity) {
        activity.refreshMarkers();
    }

    public static final void showOptions(MapActivity activity) {
        activity.showOptions();
    }

    public final LocationController getLocationPermissionHelper() {
        return locationPermissionHelper;
    }

    @Override
    public void onMessage(Message message) {
        // Only message 0, sent by refreshMarkers, is handled; any other message is ignored.
        if (message.what == 0) {
            TextView refreshButton = (TextView) findCachedView(R.id.refresh_btn);
            refreshButton.setText(getString(R.string.searching));
            refreshButton = (TextView) findCachedView(R.id.refresh_btn);
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three cached drawables: SELECTED for any selected marker whatever its count, NORMAL for an
     * unselected count of 1, and CLUSTER for every other count, including 0. The choice does not
     * depend on the item type.
     */
    @Override
    public Drawable getIcon(int count, boolean isSelected) {
        int key;
        Drawable drawable;
        int resId;
        if (isSelected) {
            key = SELECTED;
            drawable = drawableCache.get(SELECTED);
            if (drawable != null) {
                return drawable;
            }
            resId = R.drawable.bubble_selected;
        } else {
            key = NORMAL;
            if (count == 1) {
                drawable = drawableCache.get(NORMAL);
                if (drawable != null) {
                    return drawable;
                }
                resId = R.drawable.bubble_normal;
            } else {
                key = CLUSTER;
                drawable = drawableCache.get(CLUSTER);
                if (drawable != null) {
                    return drawable;
                }
                resId = R.drawable.poi_circle_bg;
            }
        }
        // The first use of a key loads the resource. Later calls return that same Drawable, so all
        // markers of one kind share one instance.
        drawable = getDrawable(resId);
        drawableCache.put(key, drawable);
        return drawable;
    }

    @Override
    public void onConfirm(int requestCode) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
        latLng.toString();
        // A tap on bare map closes any open detail card and removes the highlight from its marker.
        clearSelectedPoi();
    }

    @Override
    public void onMapLoaded() {
        // The flag is set before refreshMarkers is called, so its gate passes here if loadedStep
        // has already reached 2.
        mapLoaded = true;
        refreshMarkers();
    }

    @Override
    public void onMyLocationChange(Location location) {
        location.toString();
        // Only the first fix after locationFollowing was false swaps the icon to locate_close, and
        // it moves the camera only when the fix lies outside the visible region. Later fixes leave
        // the camera alone because the flag is then true.
        if (!locationFollowing) {
            ((ImageView) this.findCachedView(R.id.locate_iv)).setImageResource(R.drawable.locate_close);
            Projection projection = aMap.getProjection();
            LatLngBounds visibleBounds = projection.getVisibleRegion().latLngBounds;
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            if (!visibleBounds.contains(position)) {
                aMap.moveCamera(CameraUpdateFactory.newLatLng(position));
            }
        }

        locationFollowing = true;
    }

    @Override
    public void onPause() {
        // MapView needs these lifecycle calls forwarded from the activity so it can pause, resume
        // and save its state.
        super.onPause();
        ((MapView) this.findCachedView(R.id.map_view)).onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MapView) this.findCachedView(R.id.map_view)).onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((MapView) this.findCachedView(R.id.map_view)).onSaveInstanceState(outState);
    }
}
