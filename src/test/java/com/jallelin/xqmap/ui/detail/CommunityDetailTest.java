package com.jallelin.xqmap.ui.detail;

import static app.mapdata.db.DataLayerTest.await;
import static app.mapdata.db.DataLayerTest.forgetSnackbars;
import static app.mapdata.db.DataLayerTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.mapdata.db.User;

import com.google.android.material.tabs.TabLayout;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;
import com.jallelin.xqmap.ui.my.UserActivity;
import com.jallelin.xqmap.ui.vip.VIPActivity;
import com.jallelin.xqmap.wxapi.WeChatPart;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailTest {

    @Before
    public void setUp() throws Exception {
        forgetSnackbars();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes crashes(); without this the recording handler would stay installed for later
        // tests in the same JVM.
        RxJavaPlugins.reset();
        // A test that switches failing on and then fails an assertion would otherwise leave every
        // later test talking to a failing server.
        TestServer.start().setFailing(false);
        WeChatPart.signOut();
    }

    /**
     * Takes either an Activity or a View as root, because row checks search inside one item view.
     * A missing id ends in a NullPointerException, and a view that is not a TextView ends in a
     * ClassCastException.
     */
    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Scrolls the list to the row and returns its view once laid out. */
    static View row(Activity a, int listId, int pos) throws InterruptedException {
        ((RecyclerView) a.findViewById(listId)).scrollToPosition(pos);
        // Waits until the row has a view holder, since scrollToPosition only takes effect on a
        // later layout and asking at once would give null.
        await(() -> ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(pos) != null);
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // Returns -1 while the list is not inflated or has no adapter, so a condition like
        // count(...) == 2 stays false instead of throwing until the list is ready.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static boolean shows(View v, String s) {
        // Exact text match, with no visibility check, so a hidden view holding the text also
        // counts.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        }
        return false;
    }

    static String started(Activity a) {
        // Pops the next started intent from the shadow, so two calls read two successive starts;
        // with none started the lookup yields null and this throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent intent(int id, int item) throws Exception {
        TestServer.start();
        // current_item picks the starting tab; the tests that read house_rv pass 1.
        return new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class)
                .putExtra("community_id", id).putExtra("title", "小区" + id).putExtra("current_item", item);
    }

    private static CommunityDetailActivity open(int id, int item) throws Exception {
        return Robolectric.buildActivity(CommunityDetailActivity.class, intent(id, item)).setup().get();
    }

    /**
     * Errors thrown in an Rx callback go to RxJavaPlugins, which on a device hands them to the
     * thread's uncaught handler and so ends the app. Until tearDown they are recorded instead.
     */
    static List<Throwable> crashes() {
        // The handler is global and replaces any earlier one. The list may be filled from
        // whichever thread raised the error, so read it only after idling.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        return crashes;
    }

    @Test
    public void showsAddressAndSchoolsWithRangesAndOpensSchool() throws Exception {
        CommunityDetailActivity a = open(1, 0);
        await(() -> text(a, R.id.address).equals(a.getString(R.string.address_comma_s, "深圳市南山区海德三道103号")));
        assertEquals("小区1", text(a, R.id.title_tv));
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(a.getString(R.string.house_on_sale), tabs.getTabAt(1).getText().toString());
        // Community 1 has two linked schools, and the second row's school click passes its id, 2,
        // on as school_id.
        await(() -> count(a, R.id.community2school_rv) == 2);
        View second = row(a, R.id.community2school_rv, 1);
        assertEquals("深圳市深湾中学", text(second, R.id.school_name));
        assertEquals("1-5栋", text(second, R.id.range_tv));
        second.findViewById(R.id.school_name).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("school_id", 0));
    }

    @Test
    public void failedLoadShowsRetryThatReloads() throws Exception {
        XqServer server = TestServer.start();
        // Failing is switched on before open, so the very first load fails.
        server.setFailing(true);
        CommunityDetailActivity a = open(2, 0);
        await(() -> a.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.result_ll).getVisibility());
        server.setFailing(false);
        // Clicking the error view itself is the retry; the server is fixed first so the reload
        // succeeds.
        a.findViewById(R.id.net_error).performClick();
        await(() -> a.findViewById(R.id.result_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.net_error).getVisibility());
        assertEquals(a.getString(R.string.address_comma_s, "深圳市南山区海德三道106号"), text(a, R.id.address));
    }

    @Test
    public void housesAnsweredAfterTheUserLeftCrashNothing() throws Exception {
        List<Throwable> crashes = crashes();
        XqServer server = TestServer.start();
        synchronized (server) { // the houses are answered only once the user has left
            Robolectric.buildActivity(CommunityDetailActivity.class, intent(1, 1)).setup().pause().stop().destroy();
        }
        // The lock is released after destroy, and idleFor(300) then lets the late reply and its
        // callbacks run, so any error they throw lands in crashes.
        idleFor(300);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void nonPositiveIdToastsAndClosesWithoutLoading() throws Exception {
        CommunityDetailActivity a = open(0, 0);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.school_or_community_not_found), ShadowToast.getTextOfLatestToast());
        // Id 0 finishes the activity during setup, and the refresh spinner is never started.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void housesCappedWithVipRowForSignedOutUser() throws Exception {
        CommunityDetailActivity a = open(1, 1);
        // Signed out, the list holds 6 rows: houses at 0 to 4 and the VIP row at position 5, while
        // the header reports all 22.
        await(() -> count(a, R.id.house_rv) == 6);
        await(() -> shows(a.getWindow().getDecorView(), "为您找到 22 套房源"));
        View vip = row(a, R.id.house_rv, 5);
        assertEquals(a.getString(R.string.see_all_houses_login, 22), text(vip, R.id.vip_hint));
        vip.performClick();
        // For a signed-out user the VIP row leads to UserActivity.
        assertEquals(UserActivity.class.getName(), started(a));
        View first = row(a, R.id.house_rv, 0);
        assertEquals("海岸花园 2室2厅 90平米", text(first, R.id.title));
        first.performClick();
        // A house row opens its link as the intent's data, not as an extra.
        assertEquals("https://m.house.example/ershoufang/100001.html", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void userGainingTrialSeesAllAndLoadsNextPageAtListEnd() throws Exception {
        CommunityDetailActivity a = open(1, 1);
        await(() -> count(a, R.id.house_rv) == 6);
        XqServer server = TestServer.start();
        User user = WeChatPart.signIn("community-trial");
        row(a, R.id.house_rv, 5).performClick();
        // Once signed in, the same VIP row leads to VIPActivity instead.
        assertEquals(VIPActivity.class.getName(), started(a));
        // The trial ends 86,400,000 ms, one day, after now. Signing out and in again is what makes
        // the app read the new trial state.
        server.setTrial(user.token, System.currentTimeMillis() + 86_400_000L);
        WeChatPart.signOut();
        WeChatPart.signIn("community-trial");
        assertTrue(User.companion.isTrialActive());
        await(() -> count(a, R.id.house_rv) == 21);
        // the user drags to the list's end: a scroll, as a finger makes, not a jump to a position
        ((RecyclerView) a.findViewById(R.id.house_rv)).scrollBy(0, 100_000);
        // The list grows from 21 to 22 only after the scroll reaches the end, and row 21 is then a
        // house, so no VIP row remains.
        await(() -> count(a, R.id.house_rv) == 22);
        assertEquals("海岸花园 3室1厅 112平米", text(row(a, R.id.house_rv, 21), R.id.title));
    }

    @Test
    public void starNeedsSignInThenFollowsServer() throws Exception {
        CommunityDetailActivity a = open(3, 0);
        a.findViewById(R.id.fav_tv).performClick();
        // Signed out, the star opens UserActivity with a toast instead of toggling.
        assertEquals(UserActivity.class.getName(), started(a));
        assertEquals(a.getString(R.string.go_login), ShadowToast.getTextOfLatestToast());

        WeChatPart.signIn("community-fav");
        // Every click is preceded by a wait for favoriteBusy to clear, so each starts from a
        // settled state.
        await(() -> !a.favoriteBusy);
        a.findViewById(R.id.fav_tv).performClick();
        await(() -> !a.favoriteBusy && a.favorited);
        assertEquals(a.getString(R.string.add_to_collection_done), text(a, R.id.fav_tv));

        // A second activity on the same community reads the star from the server, which shows the
        // first toggle was stored there and not only on screen.
        CommunityDetailActivity b = open(3, 0);
        await(() -> !b.favoriteBusy && text(b, R.id.fav_tv).equals(a.getString(R.string.add_to_collection_done)));
        TestServer.start().setFailing(true);
        b.findViewById(R.id.fav_tv).performClick();
        // With the server failing, removal fails: the failure text appears and the label stays at
        // done.
        await(() -> !b.favoriteBusy && shows(b.getWindow().getDecorView(), b.getString(R.string.remove_collection_fail)));
        assertEquals(b.getString(R.string.add_to_collection_done), text(b, R.id.fav_tv));
        TestServer.start().setFailing(false);
        b.findViewById(R.id.fav_tv).performClick();
        await(() -> !b.favoriteBusy && !b.favorited);
        assertEquals(b.getString(R.string.add_to_collection), text(b, R.id.fav_tv));
    }
}
