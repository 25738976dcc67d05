/*
 * Tests the map screen under Robolectric: markers for the schools or communities in view, their
 * merging into clusters, the card for a tapped marker, the district filter and the locate button,
 * plus one direct check of QuadTree. The helpers read the map through its marker list. label turns
 * a marker into its item's title or a "#" and cluster size, markers sorts those labels so a whole
 * screen compares with one list, and tap converts a marker's position to screen pixels to send a
 * real touch. Markers are built off the main thread and fade in, so every check goes through
 * await, which advances the main looper's clock and also sleeps so background work can progress.
 * SurroundingScreenTest reuses await and tap.
 */
package com.jallelin.xqmap.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.map.cluster.ClusterGroup;
import app.map.cluster.ClusterItem;
import app.map.cluster.quad.QuadTree;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Every test begins with the server answering, whatever an earlier test left set.
     */
    @Before
    public void serverAnswers() throws Exception {
        TestServer.start().setFailing(false);
    }

    /** Lets the main looper's clock run (marker fades take 250 ms) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 50 ms looper time plus 10 ms real sleep: up to 15 s of looper time
        // and at least 3 s of real time before the final assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Opens the map and pans it (as the user would) over the stand-in server's city. */
    static MapActivity open() {
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Centres the camera on latitude 22.548, longitude 114.035 without animation.
        a.aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.548, 114.035)));
        return a;
    }

    /**
     * What a marker shows: its item's title, or its cluster's count. The marker thread adds a
     * marker before it gives it its cluster; until then it shows "".
     */
    static String label(Marker m) {
        ClusterGroup g = (ClusterGroup) m.getObject();
        if (g == null) return "";
        // One item shows its title; a group of three shows "#3".
        return g.getSize() == 1 ? g.getItem(0).title : "#" + g.getSize();
    }

    static List<String> markers(AMap map) {
        // Sorting makes the list independent of the order in which markers were added, so it can
        // be compared with equals; '#' sorts before the titles, so any cluster labels come first.
        return map.markers.stream().map(MapScreenTest::label).sorted().toList();
    }

    static int count(String label) {
        // "#12" counts 12 items and a titled marker counts one, so summing over all markers gives
        // the number of items in view.
        return label.startsWith("#") ? Integer.parseInt(label.substring(1)) : 1;
    }

    /** A finger tap on the map view at the middle of the marker's icon (or on the map at x, y). */
    static void tap(View mapView, AMap map, Marker m) {
        // The marker's position is its anchor point, which sits at (anchorU, anchorV) as a
        // fraction of the icon; shifting by (0.5 − anchor) × size reaches the icon's centre. For
        // example, a bottom anchor (anchorV = 1) on a 40 px icon moves y up by 20.
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        tap(mapView, p.x + (0.5f - m.anchorU) * m.icon.getWidth(), p.y + (0.5f - m.anchorV) * m.icon.getHeight());
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, so the map sees a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user zooms in until only what is within about 100 m of the point is in view. */
    static void zoomTo(MapActivity a, double lat, double lng) {
        // A box 0.002° on each side with no padding; 0.001° of latitude is about 111 m.
        a.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(lat - 0.001, lng - 0.001), new LatLng(lat + 0.001, lng + 0.001)), 0));
    }

    static Marker marker(AMap map, String shown) {
        // Throws NoSuchElementException if no marker shows that label.
        return map.markers.stream().filter(m -> label(m).equals(shown)).findFirst().orElseThrow();
    }

    static String text(MapActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The twelve school names in the same sorted order that markers() returns, so equality means
     * each school shows as its own marker with no clusters.
     */
    static final List<String> SCHOOLS = List.of("深圳市东门实验小学", "深圳市中心区高级中学", "深圳市仙湖双语学校",
            "深圳市梅林初级中学", "深圳市海湾实验小学", "深圳市深湾中学", "深圳市湖贝中学", "深圳市科苑九年一贯制学校",
            "深圳市福华小学", "深圳市翠竹学校", "深圳市莲花第二小学", "深圳市蓝湾外国语学校").stream().sorted().toList();

    @Test
    public void failedSyncRetriesOnTapThenShowsMarkersAndA304KeepsTheRows() throws Exception {
        XqServer server = TestServer.start();
        // OkHttp sends a request again once if it fails on a kept-alive connection. With none
        // kept, each area list makes one request, and the server fails until both have ended.
        HttpClientHolder.client.connectionPool().evictAll();
        // Baseline of requests that passed through OkHttp's cache, used to know when both failed
        // area requests have been made.
        int requests = HttpClientHolder.client.cache().requestCount();
        server.setFailing(true);
        MapActivity a;
        try {
            a = open();
            // Waits for two more requests, none still running, and the retry button showing the
            // retry text.
            await(() -> HttpClientHolder.client.cache().requestCount() >= requests + 2
                    && HttpClientHolder.client.dispatcher().runningCallsCount() == 0
                    && a.findViewById(R.id.refresh_btn).getVisibility() == View.VISIBLE
                    && text(a, R.id.refresh_btn).equals(a.getString(R.string.click_retry)));
        } finally {
            // Switched back in a finally block, so a timeout in the wait cannot leave the server
            // failing.
            server.setFailing(false);
        }
        // The retry loads again; with the server answering, all twelve schools appear.
        a.findViewById(R.id.refresh_btn).performClick();
        await(() -> markers(a.aMap).equals(SCHOOLS));
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        // The community tab shows fifteen markers, one of them a known community.
        await(() -> markers(a.aMap).size() == 15 && markers(a.aMap).contains("海岸花园"));

        // Baseline of cache hits: opening the map again must answer both area lists from the
        // cache, so the count rises by exactly two and the same twelve schools show.
        int hits = HttpClientHolder.client.cache().hitCount();
        MapActivity again = open();
        await(() -> markers(again.aMap).equals(SCHOOLS));
        assertEquals(hits + 2, HttpClientHolder.client.cache().hitCount());
    }

    @Test
    public void manyItemsClusterAndATapOnAClusterZoomsInAndReclusters() throws Exception {
        TestServer.start();
        MapActivity a = open();
        await(() -> markers(a.aMap).equals(SCHOOLS));
        List<CommunityEntity> more = new ArrayList<>();
        // Seventy extra communities on a 10 × 7 grid, 0.004° apart: column i % 10 runs east from
        // 114.10 and row i / 10 runs north from 22.55, so i = 23 lands at (114.112, 22.558). Ids
        // start at 1000 so the cleanup below removes only these rows.
        for (int i = 0; i < 70; i++) {
            CommunityEntity c = new CommunityEntity();
            c.id = 1000 + i;
            c.name = "新村" + i;
            c.coordX = 114.10f + (i % 10) * 0.004f;
            c.coordY = 22.55f + (i / 10) * 0.004f;
            more.add(c);
        }
        // Inserted off the main thread and joined, so the rows exist before the tab is selected.
        Thread insert = new Thread(() -> XqDataBase.INSTANCE.mapDao().communityInsertion.insert(more));
        insert.start();
        insert.join();
        try {
            ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
            // all 85 communities in view, merged into clusters
            await(() -> markers(a.aMap).stream().mapToInt(MapScreenTest::count).sum() == 85
                    && markers(a.aMap).get(0).startsWith("#"));
            // The first sorted label starting with "#" shows that at least one cluster is on
            // screen before the biggest one is chosen.
            List<String> before = markers(a.aMap);
            // The label with the largest item count, so the cluster most sure to split when
            // zoomed.
            String biggest = before.stream().max((x, y) -> count(x) - count(y)).get();
            float zoom = a.aMap.getCameraPosition().zoom;
            tap(a.findViewById(R.id.map_view), a.aMap, marker(a.aMap, biggest));
            // A tap on a cluster zooms in, and the clusters break into more markers than before.
            await(() -> a.aMap.getCameraPosition().zoom > zoom && markers(a.aMap).size() > before.size());
        } finally {
            // Removes the added communities even if the test fails, so other tests see only the
            // server's communities.
            XqDataBase.INSTANCE.getOpenHelper().getWritableDatabase().execSQL("delete from community where id >= 1000");
        }
    }

    @Test
    public void anItemOnTheCentreLinesStaysInTheTreeWhenItsNodeSplits() {
        // A root covering 1° × 1°; 49 items at one south-west point, then one exactly at the
        // centre (22.5, 113.5), which lies on both dividing lines.
        QuadTree tree = new QuadTree(new LatLngBounds(new LatLng(22, 113), new LatLng(23, 114)));
        for (int i = 0; i < 49; i++) tree.add(new ClusterItem(new LatLng(22.2, 113.2), "西南" + i));
        ClusterItem centre = new ClusterItem(new LatLng(22.5, 113.5), "中心");
        tree.add(centre); // the 50th item splits the root
        // A query over the whole bounds must still return all 50 items, the centre one included,
        // after the split.
        List<ClusterItem> found = tree.query(tree.root, tree.bounds, null);
        assertEquals(50, found.size());
        assertTrue(found.contains(centre));
    }

    @Test
    public void aTappedMarkerOpensItsCardAndDetailUntilTheMapTabOrCloseHidesIt() throws Exception {
        TestServer.start();
        MapActivity a = open();
        // Twelve markers means all schools are loaded before zooming in.
        await(() -> markers(a.aMap).size() == 12);
        View card = a.findViewById(R.id.poi_detail_card);
        // Zooming to about 100 m around one school leaves only that school in view.
        zoomTo(a, 22.523, 113.934);
        await(() -> markers(a.aMap).equals(List.of("深圳市海湾实验小学")));
        Marker school = marker(a.aMap, "深圳市海湾实验小学");
        tap(a.findViewById(R.id.map_view), a.aMap, school);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("深圳市海湾实验小学", text(a, R.id.name));
        assertEquals("深圳市南山区海德三道17号", text(a, R.id.address));
        // The tapped marker's item is marked as selected.
        assertTrue(((ClusterGroup) school.getObject()).getItem(0).selected);
        a.findViewById(R.id.go_detail_ll).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("school_id", -1));
        // A tap near the top-left corner, away from any marker, hides the card.
        tap(a.findViewById(R.id.map_view), 5, 5);
        assertEquals(View.GONE, card.getVisibility());

        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        // The same zoom on the community tab shows one community.
        await(() -> markers(a.aMap).equals(List.of("湾厦小区")));
        tap(a.findViewById(R.id.map_view), a.aMap, marker(a.aMap, "湾厦小区"));
        assertEquals("湾厦小区", text(a, R.id.name));
        a.findViewById(R.id.go_detail_ll).performClick();
        detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("community_id", -1));
        assertEquals("湾厦小区", detail.getStringExtra("title"));
        a.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // The card is opened again, and switching back to the first tab must hide it.
        tap(a.findViewById(R.id.map_view), a.aMap, marker(a.aMap, "湾厦小区"));
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).select();
        assertEquals(View.GONE, card.getVisibility());
    }

    /** The texts of the option rows on screen. */
    static List<String> rows(RecyclerView list) {
        // Only rows that are laid out are read, so the list must be short enough to fit on screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return texts;
    }

    /** A tap on a row, once the list is laid out after its last change. */
    static void pick(RecyclerView list, int row) {
        // Idling 100 ms of looper time lets the list lay out its new rows before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(row).performClick();
    }

    @Test
    public void filterLoadsDistrictsRetriesConfirmsResetsAndDiscardsOnOutsideTap() throws Exception {
        XqServer server = TestServer.start();
        MapActivity a = open();
        await(() -> markers(a.aMap).equals(SCHOOLS));
        RecyclerView ads = a.findViewById(R.id.options_ad_rv), xqs = a.findViewById(R.id.options_xq_rv);
        String all = a.getString(R.string.all);
        // The server fails when the filter opens, so the district list shows its error; a tap on
        // the error retries.
        server.setFailing(true);
        a.findViewById(R.id.filter_iv).performClick();
        await(() -> a.findViewById(R.id.net_error_ad).getVisibility() == View.VISIBLE);
        server.setFailing(false);
        a.findViewById(R.id.net_error_ad).performClick();
        // The districts come after an "all" row.
        await(() -> rows(ads).equals(List.of(all, "南山区", "福田区", "罗湖区")));
        // Picking a district while the server fails makes its area list fail; a tap on that error
        // retries.
        server.setFailing(true);
        pick(ads, 1);
        await(() -> a.findViewById(R.id.net_error_xq).getVisibility() == View.VISIBLE);
        server.setFailing(false);
        a.findViewById(R.id.net_error_xq).performClick();
        await(() -> rows(xqs).equals(List.of(all, "南山第一学区", "南山第二学区")));
        pick(xqs, 1);
        // Confirming hides the options, shows the chosen area, and narrows the markers to the
        // area's two schools.
        a.findViewById(R.id.confirm).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.options_layout).getVisibility());
        assertEquals("南山第一学区", text(a, R.id.selection));
        await(() -> markers(a.aMap).equals(List.of("深圳市海湾实验小学", "深圳市深湾中学")));

        // Tapping the selection reopens the options; another district is picked and its areas
        // load.
        a.findViewById(R.id.selection).performClick();
        pick(ads, 2);
        await(() -> rows(xqs).equals(List.of(all, "福田第一学区", "福田第二学区")));
        // An outside tap discards the unconfirmed choice: the selection is unchanged, and
        // reopening shows the confirmed district's areas.
        a.findViewById(R.id.touch_outside).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.options_layout).getVisibility());
        assertEquals("南山第一学区", text(a, R.id.selection));
        a.findViewById(R.id.filter_iv).performClick();
        await(() -> rows(xqs).equals(List.of(all, "南山第一学区", "南山第二学区")));
        // Reset followed by confirm clears the filter: the selection is hidden and all twelve
        // schools return.
        a.findViewById(R.id.reset).performClick();
        a.findViewById(R.id.confirm).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.selection).getVisibility());
        await(() -> markers(a.aMap).equals(SCHOOLS));
    }

    @Test
    public void locateExplainsAsksOrOpensSettingsThenFollowsTheDeviceUntilTappedAgain() throws Exception {
        TestServer.start();
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        // Rationale is on for the first click, so a dialog explains the request.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        // The first round leaves rationale true and the second sets it false before the positive
        // button; afterwards a permission request with code 100 and the app's settings screen have
        // both been started.
        for (boolean rationale : new boolean[] {true, false}) {
            a.findViewById(R.id.locate_iv).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(fine, rationale);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

        shadowOf((Application) a.getApplicationContext()).grantPermissions(fine);
        // The result is delivered by hand with grant result 0, which is
        // PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(100, new String[] {fine}, new int[] {0});
        assertTrue(a.aMap.isMyLocationEnabled());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.05);
        // A simulated GPS fix; while following, the camera must move to it.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        await(() -> a.aMap.getCameraPosition().target.equals(new LatLng(22.54, 114.05)));
        // While following the device, the button shows the close icon.
        assertEquals(R.drawable.locate_close, shadowOf(((ImageView) a.findViewById(R.id.locate_iv)).getDrawable()).getCreatedFromResId());
        // A second tap turns off both the location layer and following, and the normal icon
        // returns.
        a.findViewById(R.id.locate_iv).performClick();
        assertTrue(!a.aMap.isMyLocationEnabled() && !a.locationFollowing);
        assertEquals(R.drawable.locate, shadowOf(((ImageView) a.findViewById(R.id.locate_iv)).getDrawable()).getCreatedFromResId());
    }
}
