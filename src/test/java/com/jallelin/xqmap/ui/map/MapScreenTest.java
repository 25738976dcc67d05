package com.jallelin.xqmap.ui.map;

import static app.mapdata.db.DataLayerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.map.cluster.ClusterGroup;
import app.mapdata.db.CommunityEntity;
import app.net2.HttpClientHolder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.db.XqDataBase;
import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /** Opens the map and pans it (as the user would) over the stand-in server's city. */
    static MapActivity open() {
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        a.aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.548, 114.035)));
        return a;
    }

    /** What each marker shows: the item's title, or the cluster's count. */
    static TreeSet<String> markers(AMap map) {
        TreeSet<String> shown = new TreeSet<>();
        for (Marker m : map.markers) {
            ClusterGroup g = (ClusterGroup) m.getObject();
            shown.add(g.getSize() == 1 ? g.getItem(0).title : "#" + g.getSize());
        }
        return shown;
    }

    /** A finger tap on the map view at the middle of the marker's icon (or on the map at x, y). */
    static void tap(View mapView, AMap map, Marker m) {
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        tap(mapView, p.x + (0.5f - m.anchorU) * m.icon.getWidth(), p.y + (0.5f - m.anchorV) * m.icon.getHeight());
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user zooms in until only what is within about 100 m of the point is in view. */
    static void zoomTo(MapActivity a, double lat, double lng) {
        a.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(lat - 0.001, lng - 0.001), new LatLng(lat + 0.001, lng + 0.001)), 0));
    }

    static Marker marker(AMap map, String shown) {
        for (Marker m : map.markers) {
            ClusterGroup g = (ClusterGroup) m.getObject();
            if (shown.equals(g.getSize() == 1 ? g.getItem(0).title : "#" + g.getSize())) return m;
        }
        throw new AssertionError(shown + " not in " + markers(map));
    }

    static String text(MapActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static final List<String> SCHOOLS = List.of("深圳市东门实验小学", "深圳市中心区高级中学", "深圳市仙湖双语学校",
            "深圳市梅林初级中学", "深圳市海湾实验小学", "深圳市深湾中学", "深圳市湖贝中学", "深圳市科苑九年一贯制学校",
            "深圳市福华小学", "深圳市翠竹学校", "深圳市莲花第二小学", "深圳市蓝湾外国语学校");

    @Test
    public void failedSyncRetriesOnTapThenShowsMarkersAndA304KeepsTheRows() throws Exception {
        XqServer server = TestServer.start();
        server.setFailing(true);
        MapActivity a;
        try {
            a = open();
            await(() -> a.findViewById(R.id.refresh_btn).getVisibility() == View.VISIBLE
                    && text(a, R.id.refresh_btn).equals(a.getString(R.string.click_retry)));
        } finally {
            server.setFailing(false);
        }
        a.findViewById(R.id.refresh_btn).performClick();
        await(() -> markers(a.aMap).equals(new TreeSet<>(SCHOOLS)));
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> markers(a.aMap).size() == 15 && markers(a.aMap).contains("海岸花园"));

        int hits = HttpClientHolder.client.cache().hitCount();
        MapActivity again = open();
        await(() -> markers(again.aMap).equals(new TreeSet<>(SCHOOLS)));
        assertEquals(hits + 2, HttpClientHolder.client.cache().hitCount());
    }

    @Test
    public void manyItemsClusterAndATapOnAClusterZoomsInAndReclusters() throws Exception {
        TestServer.start();
        MapActivity a = open();
        await(() -> markers(a.aMap).equals(new TreeSet<>(SCHOOLS)));
        List<CommunityEntity> more = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            CommunityEntity c = new CommunityEntity();
            c.id = 1000 + i;
            c.name = "新村" + i;
            c.coordX = 114.10f + (i % 10) * 0.004f;
            c.coordY = 22.55f + (i / 10) * 0.004f;
            more.add(c);
        }
        Thread insert = new Thread(() -> XqDataBase.INSTANCE.mapDao().communityInsertion.insert(more));
        insert.start();
        insert.join();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> markers(a.aMap).stream().anyMatch(s -> s.startsWith("#")));
        int shown = 0;
        String biggest = null;
        for (String s : markers(a.aMap)) {
            int n = s.startsWith("#") ? Integer.parseInt(s.substring(1)) : 1;
            shown += n;
            if (biggest == null || n > Integer.parseInt(biggest.substring(1))) biggest = s.startsWith("#") ? s : biggest;
        }
        assertEquals(85, shown);
        float zoom = a.aMap.getCameraPosition().zoom;
        TreeSet<String> before = markers(a.aMap);
        tap(a.findViewById(R.id.map_view), a.aMap, marker(a.aMap, biggest));
        await(() -> a.aMap.getCameraPosition().zoom > zoom && !markers(a.aMap).equals(before)
                && markers(a.aMap).size() > before.size());
    }

    @Test
    public void aTappedMarkerOpensItsCardAndDetailUntilTheMapTabOrCloseHidesIt() throws Exception {
        TestServer.start();
        MapActivity a = open();
        await(() -> markers(a.aMap).size() == 12);
        View card = a.findViewById(R.id.poi_detail_card);
        zoomTo(a, 22.523, 113.934);
        await(() -> markers(a.aMap).equals(new TreeSet<>(List.of("深圳市海湾实验小学"))));
        Marker school = marker(a.aMap, "深圳市海湾实验小学");
        tap(a.findViewById(R.id.map_view), a.aMap, school);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("深圳市海湾实验小学", text(a, R.id.name));
        assertEquals("深圳市南山区海德三道17号", text(a, R.id.address));
        assertTrue(((ClusterGroup) school.getObject()).getItem(0).selected);
        a.findViewById(R.id.go_detail_ll).performClick();
        android.content.Intent detail = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("school_id", -1));
        tap(a.findViewById(R.id.map_view), 5, 5);
        assertEquals(View.GONE, card.getVisibility());

        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> markers(a.aMap).equals(new TreeSet<>(List.of("湾厦小区"))));
        tap(a.findViewById(R.id.map_view), a.aMap, marker(a.aMap, "湾厦小区"));
        assertEquals("湾厦小区", text(a, R.id.name));
        a.findViewById(R.id.go_detail_ll).performClick();
        detail = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("community_id", -1));
        assertEquals("湾厦小区", detail.getStringExtra("title"));
        a.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, card.getVisibility());
        tap(a.findViewById(R.id.map_view), a.aMap, marker(a.aMap, "湾厦小区"));
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).select();
        assertEquals(View.GONE, card.getVisibility());
    }
}
