/*
 * Robolectric tests for the favourites screen, run against the stub server from TestServer. A
 * signed-in user first sees the no-favourites text on both tabs. After two schools are favourited
 * through the API and the list is pulled to refresh, the school tab shows those rows. With the
 * server failing, the community tab shows the retry text. Teardown clears the failing flag and
 * signs out, so the next test gets a working server and no stored user.
 */
package com.jallelin.xqmap.ui.my;

import static app.mapdata.db.DataLayerTest.await;
import static com.jallelin.xqmap.ui.main.HomeScreenTest.pull;
import static com.jallelin.xqmap.ui.main.HomeScreenTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.net.api.XqApi;
import app.net2.ApiFactory;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.wxapi.WeChatPart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class MyFavTest {

    @After
    public void tearDown() throws Exception {
        // If the test stopped after turning on failure, requests in the next test would still
        // fail; clearing the flag here prevents that.
        TestServer.start().setFailing(false);
        WeChatPart.signOut();
    }

    @Test
    public void favouritesTabsShowEmptyThenRefreshedRowsAndRetryOnFailure() throws Exception {
        XqServer server = TestServer.start();
        // signIn returns only once the user is stored, so the activity built next loads as a
        // signed-in user.
        WeChatPart.signIn("my-fav");
        MyFavActivity a = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        TextView schoolText = a.findViewById(R.id.hot_sch_error);
        TextView communityText = a.findViewById(R.id.hot_community_error);
        String noFav = a.getString(R.string.no_fav);
        // Both tabs load asynchronously, so the test polls until each one shows the no-favourites
        // text.
        await(() -> noFav.contentEquals(schoolText.getText()) && noFav.contentEquals(communityText.getText()));

        XqApi api = ApiFactory.create(XqApi.class);
        // The favourites are added straight through the API, so the open screen shows them only
        // after the pull below.
        api.favoriteSchool(5, 1).blockingFirst();
        api.favoriteSchool(8, 1).blockingFirst();
        SwipeRefreshLayout refresh = a.findViewById(R.id.my_fav_refresh_layout);
        pull(refresh);
        RecyclerView schools = a.findViewById(R.id.element_recycler_list);
        // Waiting for the spinner to stop as well as for two rows means the refresh has fully
        // finished before the rows are read.
        await(() -> schools.getChildCount() == 2 && !refresh.isRefreshing());
        assertEquals("深圳市福华小学", text(schools.getChildAt(0), R.id.name));
        assertEquals("深圳市梅林初级中学", text(schools.getChildAt(1), R.id.name));
        assertEquals(View.GONE, schoolText.getVisibility());

        // Turning on failure and then switching to page index 1 makes the pull's load fail on the
        // community tab, so its error text changes to click_retry and stays visible.
        server.setFailing(true);
        ((ViewPager) a.findViewById(R.id.my_fav_pager)).setCurrentItem(1, false);
        pull(refresh);
        await(() -> a.getString(R.string.click_retry).contentEquals(communityText.getText()) && !refresh.isRefreshing());
        assertEquals(View.VISIBLE, communityText.getVisibility());
    }
}
