/*
 * Tests SurroundingActivity, opened the way the app opens it: a plain Activity calls
 * DexInjector.openMap and the intent it starts is replayed into a new SurroundingActivity. Checks
 * cover markers and the card list selecting each other, a school without coordinates, and a
 * missing school. It reuses await and tap from MapScreenTest, and row reads a card's text by
 * adapter position.
 */
package com.jallelin.xqmap.ui.map;

import static com.jallelin.xqmap.ui.map.MapScreenTest.await;
import static com.jallelin.xqmap.ui.map.MapScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.patch.DexInjector;

import com.amap.api.maps.model.Marker;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class SurroundingScreenTest {

    static SurroundingActivity start(int schoolId, int communityId) {
        // The intent that openMap starts is taken from the plain activity's queue and used to
        // build the screen under test.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DexInjector.openMap(from, schoolId, 0, communityId, 4);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SurroundingActivity.class, started).setup().get();
    }

    static String row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers await the holder first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void sitesAndCommunitiesShowAsMarkersAndCardsThatSelectEachOther() throws Exception {
        TestServer.start();
        SurroundingActivity a = start(1, 2);
        RecyclerView list = a.findViewById(R.id.poi_list);
        // Waits for five markers and for the fourth card to be laid out.
        await(() -> a.getMarkerList().size() == 5 && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals(a.getString(R.string.sw_surroundings, "深圳市海湾实验小学"), ((TextView) a.findViewById(R.id.title_tv)).getText());
        // two sites, then the school's three communities; the requested one (湾厦小区) is selected
        assertEquals(3, a.getSelectedPosition());
        // The selected marker is drawn on top with zIndex 1.
        assertEquals(1f, a.getMarkerList().get(3).zIndex, 0f);
        assertEquals("湾厦小区", row(list, 3, R.id.name));
        assertEquals(5, list.getAdapter().getItemCount());

        Marker first = a.getMarkerList().get(0);
        // Tapping the first marker moves the selection to it, raising its zIndex and lowering that
        // of the previous one.
        tap(a.findViewById(R.id.map_view), a.getAMap(), first);
        assertEquals(0, a.getSelectedPosition());
        assertTrue(first.zIndex == 1f && a.getMarkerList().get(3).zIndex == 0f);

        // The community card's detail button opens the community, with current_item 1 among its
        // extras.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.go_detail_ll).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("community_id", -1));
        assertEquals("湾厦小区", detail.getStringExtra("title"));
        assertEquals(1, detail.getIntExtra("current_item", -1));

        // A map tap away from the markers hides the cards.
        tap(a.findViewById(R.id.map_view), 2, 2);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aSchoolWithoutCoordinatesGetsNoSlotAndAMapTapBeforeTheDetailOnlyHidesTheCards() throws Exception {
        XqServer server = TestServer.start();
        // While the server fails the screen has no data yet, and a map tap must still only hide
        // the cards.
        server.setFailing(true);
        try {
            SurroundingActivity early = start(1, -1);
            tap(early.findViewById(R.id.map_view), 2, 2);
            assertEquals(View.GONE, early.findViewById(R.id.poi_list).getVisibility());
        } finally {
            server.setFailing(false);
        }

        // School 2 gets coordinates of zero, arguments being id, longitude, latitude; with them it
        // gets no marker or card.
        server.setSchoolPosition(2, 0, 0);
        try {
            SurroundingActivity a = start(2, 2);
            RecyclerView list = a.findViewById(R.id.poi_list);
            await(() -> a.getMarkerList().size() == 3 && list.findViewHolderForAdapterPosition(1) != null);
            // no marker or card for the school: its three communities come first, 湾厦小区 second
            assertEquals(1, a.getSelectedPosition());
            assertEquals(1f, a.getMarkerList().get(1).zIndex, 0f);
            assertEquals("湾厦小区", row(list, 1, R.id.name));
        } finally {
            // Restores the school's coordinates in a finally block, so other tests see it placed.
            server.setSchoolPosition(2, 113.93, 22.52);
        }
    }

    @Test
    public void noSchoolToastsAndCloses() {
        // School id 0 matches no school: the screen shows a toast and finishes.
        SurroundingActivity a = start(0, -1);
        assertEquals(a.getString(R.string.school_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
