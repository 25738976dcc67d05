/*
 * Robolectric tests for the search screen and the two filter screens, run against the stub server.
 * The search screen reads "search_type" (0 for schools, 1 for communities) and uses one
 * RecyclerView for both history and results, swapping between SchoolAdapter and CommunityAdapter.
 * Search history is kept in MapStore.sp as a comma-joined string per type, newest first, with at
 * most ten entries. Each filter screen has a district overlay with a district list and a
 * school-district list. Tapping rows makes a pending pick, confirm commits it, and tapping outside
 * drops it. The tests also cover retry after failure, paging, and a school-district answer that
 * arrives for an earlier pick.
 */
package com.jallelin.xqmap.ui.search;

import static app.mapdata.db.DataLayerTest.await;
import static app.mapdata.db.DataLayerTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listing.CommunityAdapter;
import app.listing.SchoolAdapter;
import app.net2.HttpClientHolder;
import app.xq.map.storage.MapStore;

import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.ui.detail.CommunityDetailActivity;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.server.XqServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

    @After
    public void tearDown() throws Exception {
        // Clears the failing flag so a test that ends with failure on cannot break the next one.
        TestServer.start().setFailing(false);
    }

    /**
     * The stub server is started before the activity is built, because the activity's first
     * requests need a server to answer.
     */
    private static SearchActivity search(int type) throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", type);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c) throws Exception {
        TestServer.start();
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Returns -1 while the list has no adapter, so a wait on any real count cannot pass before an
     * adapter is set.
     */
    private static int count(Activity a, int listId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? -1 : ad.getItemCount();
    }

    /**
     * RecyclerView has holders only for rows that are laid out, so the row is scrolled into view
     * and the test waits for its holder before using it.
     */
    private static View row(Activity a, int listId, int pos) throws InterruptedException {
        RecyclerView rv = a.findViewById(listId);
        rv.scrollToPosition(pos);
        await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * enter picks the path: true sends an Enter key-up to the text box, false clicks the search
     * button.
     */
    private static void type(SearchActivity a, String q, boolean enter) {
        ((EditText) a.findViewById(R.id.search_et)).setText(q);
        if (enter) a.findViewById(R.id.search_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        else a.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void searchListsSchoolsThenCommunitiesAndOpensRows() throws Exception {
        SearchActivity a = search(0);
        ((EditText) a.findViewById(R.id.search_et)).setText("海德");
        // Any non-empty text shows the clear button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.clear_et).getVisibility());
        a.findViewById(R.id.search_btn).performClick();
        RecyclerView rv = a.findViewById(R.id.history_rv);
        // The list holds history or results, so the adapter type tells which is showing; two rows
        // and a hidden loading view mean the school results have arrived.
        await(() -> rv.getAdapter() instanceof SchoolAdapter && count(a, R.id.history_rv) == 2 && !shown(a, R.id.loading));
        View second = row(a, R.id.history_rv, 1);
        assertEquals("深圳市深湾中学", text(second, R.id.name));
        second.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second result is the school with id 2, passed to the detail screen as "school_id".
        assertEquals(2, next.getIntExtra("school_id", 0));

        ((Spinner) a.findViewById(R.id.search_spinner)).setSelection(1);
        // Selecting spinner index 1 switches to community search; running the main looper lets the
        // selection callback change the hint.
        ShadowLooper.idleMainLooper();
        assertEquals("输入小区名称", ((EditText) a.findViewById(R.id.search_et)).getHint().toString());
        // This search is sent with the Enter key instead of the button.
        type(a, "科苑", true);
        await(() -> rv.getAdapter() instanceof CommunityAdapter && count(a, R.id.history_rv) == 3 && !shown(a, R.id.loading));
        View first = row(a, R.id.history_rv, 0);
        assertEquals("科苑西村", text(first, R.id.name));
        first.performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        // A community row passes both its id and its name, the name as "title".
        assertEquals(4, next.getIntExtra("community_id", 0));
        assertEquals("科苑西村", next.getStringExtra("title"));
    }

    @Test
    public void blankEnterStaysIdleNoMatchShowsNoResultFailureShowsNetError() throws Exception {
        // A query of only spaces sent with Enter starts no search: loading stays hidden and the
        // empty-history view stays shown.
        SearchActivity a = search(1);
        type(a, "  ", true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_history).getVisibility());
        type(a, "不存在的小区", false);
        // A query with no match shows no_result; the same query with the server failing shows
        // net_error.
        await(() -> shown(a, R.id.no_result) && !shown(a, R.id.loading));
        TestServer.start().setFailing(true);
        type(a, "海德", false);
        await(() -> shown(a, R.id.net_error) && !shown(a, R.id.loading));
    }

    @Test
    public void historyPerTypeNewestFirstCappedTapMovesFirstClearAndRestart() throws Exception {
        SearchActivity a = search(0);
        // Eleven searches k0 to k10 are run, but only ten are kept, so the oldest (k0) is dropped
        // and k10 comes first.
        for (int i = 0; i <= 10; i++) type(a, "k" + i, false);
        assertEquals("k10,k9,k8,k7,k6,k5,k4,k3,k2,k1", MapStore.sp.getString("search_history_school", ""));
        // Clearing the box shows the history list again with all ten entries.
        a.findViewById(R.id.clear_et).performClick();
        await(() -> shown(a, R.id.history_rv) && count(a, R.id.history_rv) == 10);
        // Position 3 is k7 because the list order is k10, k9, k8, k7.
        View k7 = row(a, R.id.history_rv, 3);
        assertEquals("k7", text(k7, R.id.history_tv));
        // Tapping a history entry puts it in the box and searches again. That moves k7 to the
        // front, giving k7,k10,k9,k8,k6,…
        k7.performClick();
        assertEquals("k7", ((EditText) a.findViewById(R.id.search_et)).getText().toString());
        await(() -> shown(a, R.id.no_result));
        assertEquals("k7,k10,k9,k8,k6,k5,k4,k3,k2,k1", MapStore.sp.getString("search_history_school", ""));

        ((Spinner) a.findViewById(R.id.search_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_history).getVisibility());
        type(a, "海德", false);
        assertEquals("海德", MapStore.sp.getString("search_history_community", ""));
        a.findViewById(R.id.clear_et).performClick();
        // Clearing history empties only the community key, which then holds "".
        a.findViewById(R.id.clear_search_history).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_history).getVisibility());
        assertEquals("", MapStore.sp.getString("search_history_community", ""));

        // A new school search screen reads the saved history, so k7 is still first after the first
        // activity.
        SearchActivity b = search(0);
        await(() -> count(b, R.id.history_rv) == 10);
        assertEquals("k7", text(row(b, R.id.history_rv, 0), R.id.history_tv));
    }

    @Test
    public void schoolFilterRetriesPagesFiltersAndKeepsPickAfterResetAndTapOutside() throws Exception {
        XqServer server = TestServer.start();
        // The server fails before the screen opens, so its first list load shows net_error.
        server.setFailing(true);
        SchoolFilterActivity a = open(SchoolFilterActivity.class);
        await(() -> shown(a, R.id.net_error));
        // With the server still failing, the district overlay shows its own error view,
        // net_error_ad.
        a.findViewById(R.id.district_tv).performClick();
        await(() -> shown(a, R.id.net_error_ad));
        server.setFailing(false);
        a.findViewById(R.id.net_error_ad).performClick();
        await(() -> count(a, R.id.options_ad_rv) == 4);
        // Tapping outside closes the overlay; the main list's retry then loads it to a count of
        // 11.
        a.findViewById(R.id.touch_outside).performClick();
        a.findViewById(R.id.net_error).performClick();
        await(() -> count(a, R.id.school_rv) == 11);
        ((RecyclerView) a.findViewById(R.id.school_rv)).scrollBy(0, 100_000); // the user drags to the list's end
        // Scrolling to the end loads more rows, to 12. showLoadMore false means the adapter no
        // longer offers a load-more row.
        await(() -> count(a, R.id.school_rv) == 12 && !a.schoolAdapter.showLoadMore);

        pick(a, 1, 2);
        server.setFailing(true);
        // The pick is committed even though the reload with it fails, so the label shows the
        // chosen school district.
        a.findViewById(R.id.confirm).performClick();
        assertEquals("南山第二学区", ((TextView) a.findViewById(R.id.district_tv)).getText().toString());
        await(() -> shown(a, R.id.net_error));
        // reset, then tap outside while the school-district reload fails: the committed pick stays
        a.findViewById(R.id.district_tv).performClick();
        a.findViewById(R.id.reset).performClick();
        a.findViewById(R.id.touch_outside).performClick();
        // The hidden loading_xq view shows that the failed school-district reload has ended before
        // the server recovers.
        await(() -> !shown(a, R.id.loading_xq));
        server.setFailing(false);
        a.findViewById(R.id.net_error).performClick();
        // After the retry, the list is filtered by the pick still committed and holds two schools.
        await(() -> count(a, R.id.school_rv) == 2);
        assertEquals("深圳市科苑九年一贯制学校", text(row(a, R.id.school_rv, 0), R.id.name));
        assertEquals("南山第二学区", ((TextView) a.findViewById(R.id.district_tv)).getText().toString());

        a.findViewById(R.id.district_tv).performClick();
        server.setFailing(true);
        // Tapping district row 3 while failing makes its school-district load fail and shows
        // net_error_xq; the retry then loads three rows.
        row(a, R.id.options_ad_rv, 3).performClick();
        await(() -> shown(a, R.id.net_error_xq));
        server.setFailing(false);
        a.findViewById(R.id.net_error_xq).performClick();
        await(() -> count(a, R.id.options_xq_rv) == 3);
        // Confirming with no school district picked commits only the district, so the label
        // becomes 罗湖区 and the list reloads to four schools.
        a.findViewById(R.id.confirm).performClick();
        assertEquals("罗湖区", ((TextView) a.findViewById(R.id.district_tv)).getText().toString());
        await(() -> count(a, R.id.school_rv) == 4 && !a.loading);
        assertEquals("深圳市湖贝中学", text(row(a, R.id.school_rv, 1), R.id.name));

        a.findViewById(R.id.search_hint).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The school filter opens search with type 0.
        assertEquals(0, next.getIntExtra("search_type", -1));
    }

    /** Opens the overlay and picks the district and school-district rows (pending). */
    private static void pick(Activity a, int ad, int xq) throws Exception {
        a.findViewById(R.id.district_tv).performClick();
        await(() -> count(a, R.id.options_ad_rv) == 4);
        row(a, R.id.options_ad_rv, ad).performClick();
        // The wait also needs loading_xq hidden, so the tapped row belongs to the list that has
        // finished loading.
        await(() -> count(a, R.id.options_xq_rv) == 3 && !shown(a, R.id.loading_xq));
        row(a, R.id.options_xq_rv, xq).performClick();
    }

    @Test
    public void aSchoolDistrictListAnsweredForAnEarlierPickIsDroppedOnBothFilters() throws Exception {
        XqServer server = TestServer.start();
        // The same steps run on both filter screens, since both must drop the late answer.
        for (Activity a : List.of(open(SchoolFilterActivity.class), open(CommunityFilterActivity.class))) {
            a.findViewById(R.id.district_tv).performClick();
            await(() -> count(a, R.id.options_ad_rv) == 4);
            synchronized (server) { // 福田区 is picked before 南山区's school districts have come
                row(a, R.id.options_ad_rv, 1).performClick();
                row(a, R.id.options_ad_rv, 2).performClick();
            }
            // No running calls on the shared HTTP client means both school-district answers have
            // arrived. The extra 300 ms lets work they posted run before the list is checked.
            await(() -> HttpClientHolder.client.dispatcher().runningCallsCount() == 0 && !shown(a, R.id.loading_xq));
            idleFor(300);
            // The list holds 福田区's three school districts, so the answer for the earlier 南山区 pick
            // was dropped.
            assertEquals(3, count(a, R.id.options_xq_rv));
            // In this list the row view is itself a TextView.
            assertEquals("福田第二学区", ((TextView) row(a, R.id.options_xq_rv, 2)).getText().toString());
        }
    }

    @Test
    public void communityFilterRetriesPagesFiltersDiscardsAndResets() throws Exception {
        XqServer server = TestServer.start();
        server.setFailing(true);
        CommunityFilterActivity a = open(CommunityFilterActivity.class);
        // The server fails before the screen opens, so the first load shows net_error; the retry
        // after recovery loads 11 rows.
        await(() -> shown(a, R.id.net_error));
        server.setFailing(false);
        a.findViewById(R.id.net_error).performClick();
        await(() -> count(a, R.id.community_rv) == 11);
        server.setFailing(true);
        RecyclerView list = a.findViewById(R.id.community_rv);
        list.scrollBy(0, 100_000); // the user drags to the list's end, where the load-more row is
        // Scrolling to the end while failing makes the load-more fail; the test waits until
        // loadMoreState reaches 1 and no load is running.
        await(() -> a.communityAdapter.loadMoreState == 1 && !a.isLoading);
        server.setFailing(false);
        await(() -> list.findViewHolderForAdapterPosition(10) != null);
        // Clicking position 10, the load-more row, retries the page; the list grows to 15 and
        // stops offering more.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        await(() -> count(a, R.id.community_rv) == 15 && !a.communityAdapter.showLoadMore);

        // District 2 with school district 1 is picked and confirmed, which filters the list to
        // three communities.
        pick(a, 2, 1);
        a.findViewById(R.id.confirm).performClick();
        assertEquals("福田第一学区", ((TextView) a.findViewById(R.id.district_tv)).getText().toString());
        await(() -> count(a, R.id.community_rv) == 3 && !a.isLoading);
        assertEquals("福华新村", text(row(a, R.id.community_rv, 0), R.id.name));

        pick(a, 3, 2);
        // Tapping outside drops the pending pick: the label, the list and committedIndex 1 all
        // keep the values confirmed before.
        a.findViewById(R.id.touch_outside).performClick();
        await(() -> count(a, R.id.options_xq_rv) == 3 && !shown(a, R.id.loading_xq));
        assertEquals("福田第一学区", ((TextView) a.findViewById(R.id.district_tv)).getText().toString());
        assertEquals(3, count(a, R.id.community_rv));
        assertEquals(1, a.xqOptionAdapter.committedIndex);

        a.findViewById(R.id.district_tv).performClick();
        a.findViewById(R.id.reset).performClick();
        // Reset then confirm clears the filter, so the label goes back to the ad_district text and
        // the list to its 11 unfiltered rows.
        a.findViewById(R.id.confirm).performClick();
        assertEquals(a.getString(R.string.ad_district), ((TextView) a.findViewById(R.id.district_tv)).getText().toString());
        await(() -> count(a, R.id.community_rv) == 11);

        a.findViewById(R.id.search_hint).performClick();
        // The community filter opens search with type 1.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("search_type", -1));
    }
}
