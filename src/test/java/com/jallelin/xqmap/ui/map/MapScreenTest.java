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
import app.net2.HttpClientHolder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
