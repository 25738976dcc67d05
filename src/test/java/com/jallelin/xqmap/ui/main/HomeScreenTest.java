/*
 * Drives MainActivity under Robolectric against a test server that is started before each test,
 * checking the hot school and community lists, the privacy consent dialog, pull-to-refresh, the
 * header tiles, and the avatar and trial of the stored user. Each test launches the activity and
 * then polls with await until the asynchronous loads land. It reads what the screen shows through
 * the static text and hasText helpers, which are public so other tests can import them. tearDown
 * undoes state that outlives a test: it stops server failures, drops any RxJava error handler a
 * test installed and signs the WeChat user out, so the next test starts with a working server and
 * no user.
 */
package com.jallelin.xqmap.ui.main;

import static app.mapdata.db.DataLayerTest.await;
import static app.mapdata.db.DataLayerTest.forgetSnackbars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.mapdata.db.User;
import app.xq.map.storage.MapStore;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.db.XqDataBase;
import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;
import com.jallelin.xqmap.ui.map.MapActivity;
import com.jallelin.xqmap.ui.my.UserActivity;
import com.jallelin.xqmap.ui.search.CommunityFilterActivity;
import com.jallelin.xqmap.ui.search.SchoolFilterActivity;
import com.jallelin.xqmap.ui.search.SearchActivity;
import com.jallelin.xqmap.ui.widget.XqTabLayout;
import com.jallelin.xqmap.wxapi.WeChatPart;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Shared with every test: tests switch its failing mode on and off, and one test locks it to
     * hold back replies.
     */
    private XqServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        forgetSnackbars();
    }

    @After
    public void tearDown() throws Exception {
        // Reset here as well as in the tests, so a test that throws while the server is failing
        // does not leave it failing for the next one.
        server.setFailing(false);
        // Removes the error handler that a test may set to collect crashes, so later tests use
        // RxJava's default handling again.
        RxJavaPlugins.reset();
        WeChatPart.signOut();
    }

    /**
     * Reads the text of the TextView with this id under the row; it throws if no view has the id
     * or the view is not a TextView.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string;
     * contentEquals compares characters, so a styled CharSequence still matches.
     */
    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // The instanceof check is repeated on every pass, so a view that is not a group runs no
        // iterations and the method returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A user's pull; Robolectric draws no frames, so the spinner's animation is ended as its last frame would. */
    public static void pull(SwipeRefreshLayout v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // One finger goes down at (10, 10), moves down in 20 px steps to y = 600 (30 moves, one
        // millisecond per pixel), and lifts after 700 ms, a drag of 590 px.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
        // onAnimationEnd is not public on View, so it is reached by reflection and made accessible
        // before it is invoked.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Only the ImageView children are ended; the other children of the layout, such as the
        // content, are left alone.
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof ImageView) {
                end.invoke(v.getChildAt(i));
            }
        }
    }

    /**
     * setup() takes the new activity through create, start and resume, so its views are attached
     * and its loads have begun when it returns.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void appStartsFromManifestOnHotSchools() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // First checks that the manifest's launcher intent names MainActivity, then starts the
        // activity with that exact intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RecyclerView list = a.findViewById(R.id.element_recycler_list);
        // Waits until at least two rows are bound before it reads the first two; the adapter is
        // expected to hold five schools.
        await(() -> list.getChildCount() > 1);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("深圳市海湾实验小学", text(list.getChildAt(0), R.id.name));
        assertEquals("深圳市科苑九年一贯制学校", text(list.getChildAt(1), R.id.name));
    }

    @Test
    public void privacyConsentQuitAsksAgainAgreeStores() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Rx errors that reach the global handler, for example from results delivered after the
        // screen is gone, are collected here instead of crashing the test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        AlertDialog dialog;
        synchronized (server) { // holds the server: the lists' replies come after the screen has gone
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(hasText(dialog.getWindow().getDecorView(), first.get().getString(R.string.private_title)));
            assertFalse(shadowOf(dialog).isCancelable());
            // The negative button means the user declined: the activity must finish and must not
            // store consent.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(first.get().isFinishing());
            first.pause().stop().destroy();
        }
        // Once the lock is released, the held replies can arrive on background threads; the sleep
        // gives them time, and idling the looper runs whatever they posted to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crashes.isEmpty());
        // Declining leaves the flag unset, so the next launch asks again.
        assertFalse(MapStore.sp.getBoolean("xq_map_showed_private", false));

        launch();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button stores consent and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(MapStore.sp.getBoolean("xq_map_showed_private", false));
        // A third launch shows no new dialog: the latest dialog is still the one that was
        // accepted.
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void hotListsShowServerRowsAndOpenDetails() throws Exception {
        MainActivity a = launch();
        RecyclerView schools = a.findViewById(R.id.element_recycler_list);
        await(() -> schools.getChildCount() > 1);
        // The second row is used; a row with fewer tags hides the tag4 view instead of leaving it
        // empty.
        View row = schools.getChildAt(1);
        assertEquals("深圳市科苑九年一贯制学校", text(row, R.id.name));
        assertEquals("深圳市南山区科苑大道31号", text(row, R.id.address));
        assertEquals("九年一贯", text(row, R.id.tag1));
        assertEquals("足球特色", text(row, R.id.tag3));
        assertEquals(View.GONE, row.findViewById(R.id.tag4).getVisibility());
        // The controller's string form holds the image URI, so the icon is checked by a part of
        // its URL.
        assertTrue(((SimpleDraweeView) row.findViewById(R.id.school_icon)).getController().toString().contains("school/icon/3.png"));
        row.performClick();
        // getNextStartedActivity takes the intent off the queue, so each later check sees only the
        // starts that came after it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("school_id", -1));

        XqTabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(a.getString(R.string.community), text(tabs.getTabAt(1).getCustomView(), R.id.tab_item_text));
        // Selecting the second tab shows the community list, which is checked the same way once
        // two rows are bound.
        tabs.getTabAt(1).select();
        RecyclerView communities = a.findViewById(R.id.community_recycler_list);
        await(() -> communities.getChildCount() > 1);
        row = communities.getChildAt(1);
        assertEquals("科苑西村", text(row, R.id.name));
        assertEquals("深圳市南山区科苑大道112号", text(row, R.id.address));
        row.performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("community_id", -1));
        assertEquals("科苑西村", next.getStringExtra("title"));
    }

    @Test
    public void failedListsShowRetryTextAndReloadOnTap() throws Exception {
        // With the server failing from launch, both lists fail; each error text shows the retry
        // prompt and the school list is hidden.
        server.setFailing(true);
        MainActivity a = launch();
        TextView schoolError = a.findViewById(R.id.hot_sch_error);
        TextView communityError = a.findViewById(R.id.hot_community_error);
        await(() -> schoolError.getVisibility() == View.VISIBLE && communityError.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.click_retry), schoolError.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.element_recycler_list).getVisibility());
        server.setFailing(false);
        // Each error text reloads only its own list, so both are tapped before both lists are
        // awaited.
        schoolError.performClick();
        communityError.performClick();
        RecyclerView schools = a.findViewById(R.id.element_recycler_list);
        RecyclerView communities = a.findViewById(R.id.community_recycler_list);
        await(() -> schools.getChildCount() > 0 && communities.getChildCount() > 0);
        assertEquals(View.GONE, schoolError.getVisibility());
        assertEquals("海岸花园", text(communities.getChildAt(0), R.id.name));
    }

    @Test
    public void pullReloadsCurrentTabUnlessBarCollapsedOrPageDragged() throws Exception {
        // The controller is kept so the activity can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        RecyclerView schools = a.findViewById(R.id.element_recycler_list);
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        await(() -> schools.getChildCount() > 0 && !refresh.isRefreshing());
        // The pull reloads only the current tab, the schools: after it fails, the school error
        // shows while the community error stays hidden.
        server.setFailing(true);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        await(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hot_sch_error).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hot_community_error).getVisibility());
        server.setFailing(false);

        AppBarLayout bar = a.findViewById(R.id.appbar);
        // While the bar is collapsed, pulling is disabled so it cannot fight the list's scroll;
        // the change is awaited because it follows the bar's layout.
        bar.setExpanded(false, false);
        await(() -> !refresh.isEnabled());
        bar.setExpanded(true, false);
        await(refresh::isEnabled);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // During a horizontal drag of the pager, refresh is disabled so a sideways swipe cannot
        // also pull.
        pager.beginFakeDrag();
        assertFalse(refresh.isEnabled());
        pager.endFakeDrag(); // let go where the drag began
        assertTrue(refresh.isEnabled());
        // With the server answering again, a successful pull ends with the school list visible.
        pull(refresh);
        await(() -> !refresh.isRefreshing() && schools.getVisibility() == View.VISIBLE);

        controller.recreate(); // e.g. turned: the pages come back restored
        SwipeRefreshLayout again = controller.get().findViewById(R.id.refresh_layout);
        // A pull still runs and ends on the recreated screen.
        pull(again);
        await(() -> !again.isRefreshing());
    }

    @Test
    public void tilesAndHeaderOpenTheirScreens() throws Exception {
        MainActivity a = launch();
        // Parallel arrays: a click on views[i] must start screens[i].
        int[] views = {R.id.search_hint, R.id.element_ll, R.id.community_ll, R.id.map_ll, R.id.avatar};
        Class<?>[] screens = {SearchActivity.class, SchoolFilterActivity.class, CommunityFilterActivity.class,
                MapActivity.class, UserActivity.class};
        for (int i = 0; i < views.length; i++) {
            a.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The middle tile starts no activity.
        a.findViewById(R.id.middle_ll).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // A tap on the city shows the city hint somewhere under the coordinator layout, which is
        // found by searching the whole tree.
        a.findViewById(R.id.cur_city).performClick();
        await(() -> hasText(a.findViewById(R.id.coordinatorLayout), a.getString(R.string.city_hint)));
    }

    @Test
    public void avatarFollowsStoredUser() throws Exception {
        SimpleDraweeView avatar = launch().findViewById(R.id.avatar);
        // With no user, the avatar controller refers to the default drawable, matched by its
        // resource id inside the controller's string.
        String none = String.valueOf(R.drawable.ic_avatar);
        await(() -> String.valueOf(avatar.getController()).contains(none));
        // Signing in switches the avatar to the user's avatar URL, and signing out brings the
        // default back.
        User user = WeChatPart.signIn("home-avatar");
        await(() -> String.valueOf(avatar.getController()).contains(user.avatar));
        WeChatPart.signOut();
        await(() -> String.valueOf(avatar.getController()).contains(none));
    }

    @Test
    public void storedUsersVipRefreshesOnColdStart() throws Exception {
        User user = WeChatPart.signIn("home-vip");
        // A trial ending five days from now: 5 × 86,400,000 ms = 432,000,000 ms after the current
        // time.
        long end = System.currentTimeMillis() + 5 * 86_400_000L;
        server.setTrial(user.token, end);
        // Signing out clears the user in memory, so the launch can only learn of the user from the
        // database row written next.
        WeChatPart.signOut();
        // a cold start: the user is stored, but not loaded yet when MainActivity starts
        Thread store = new Thread(() -> XqDataBase.INSTANCE.entityDao().insert(user));
        // The row is written off the main thread and joined, so it is stored before the activity
        // starts.
        store.start();
        store.join();
        launch();
        // The launch must fetch the stored user's VIP data: the current user's end time must equal
        // the trial the server was given.
        await(() -> User.currentUser.getValue() != null && User.currentUser.getValue().time == end);
        assertTrue(User.companion.isTrialActive());
    }
}
