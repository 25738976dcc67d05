package com.jallelin.xqmap.ui.detail;

import static app.mapdata.db.DataLayerTest.await;
import static app.mapdata.db.DataLayerTest.forgetSnackbars;
import static app.mapdata.db.DataLayerTest.idleFor;
import static com.jallelin.xqmap.ui.detail.CommunityDetailTest.count;
import static com.jallelin.xqmap.ui.detail.CommunityDetailTest.crashes;
import static com.jallelin.xqmap.ui.detail.CommunityDetailTest.row;
import static com.jallelin.xqmap.ui.detail.CommunityDetailTest.shows;
import static com.jallelin.xqmap.ui.detail.CommunityDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.callback2.RecruitFlags;

import com.google.android.material.tabs.TabLayout;
import com.jallelin.xqmap.R;
import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.ui.detail.sch_detail.SchoolDetailActivity;
import com.jallelin.xqmap.ui.map.SurroundingActivity;
import com.jallelin.xqmap.ui.web.WebActivity;
import com.jallelin.xqmap.wxapi.WeChatPart;

import io.reactivex.plugins.RxJavaPlugins;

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
public class SchoolDetailTest {

    @Before
    public void setUp() throws Exception {
        forgetSnackbars();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        TestServer.start().setFailing(false);
        WeChatPart.signOut();
    }

    private static SchoolDetailActivity open(int id) throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolDetailActivity.class)
                .putExtra("school_id", id);
        return Robolectric.buildActivity(SchoolDetailActivity.class, intent).setup().get();
    }

    /**
     * assertEquals on Object also compares types, so a String url matches only a String extra.
     */
    private static void assertStarted(SchoolDetailActivity a, Class<?> target, String key, Object value) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getExtras().get(key));
    }

    /**
     * Always expects school 1, the only school whose maps are opened. An expected -1 means the
     * extra was set to -1, since a missing one would read as the default 0.
     */
    private static void assertMap(SchoolDetailActivity a, int site, int community) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SurroundingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("school_id", 0));
        assertEquals(site, next.getIntExtra("school_site_id", 0));
        assertEquals(community, next.getIntExtra("community_id", 0));
    }

    @Test
    public void schoolWithSitesShowsHeaderAndFourTabsAndOpensMaps() throws Exception {
        SchoolDetailActivity a = open(1);
        await(() -> a.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        assertEquals("深圳市海湾实验小学", text(a, R.id.title_tv));
        assertEquals("实验校", text(a, R.id.tag2));
        assertEquals("双语", text(a, R.id.tag3));
        assertEquals(View.GONE, a.findViewById(R.id.tag4).getVisibility());
        assertEquals(a.getString(R.string.used_name, "海湾小学"), text(a, R.id.used_name));
        TabLayout tabs = a.findViewById(R.id.school_detail_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(a.getString(R.string.school_site_list), tabs.getTabAt(1).getText().toString());
        a.findViewById(R.id.address).performClick();
        // The address opens the map for the whole school, with neither a site nor a community.
        assertMap(a, -1, -1);

        ViewPager pager = a.findViewById(R.id.school_detail_pager);
        pager.setCurrentItem(1);
        await(() -> count(a, R.id.school_site_list) == 2);
        row(a, R.id.school_site_list, 1).performClick();
        // Row 1 of the site list is site 12, passed with community -1.
        assertMap(a, 12, -1);
        pager.setCurrentItem(2);
        await(() -> count(a, R.id.community_list) == 3);
        assertEquals("湾厦小区", text(row(a, R.id.community_list, 1), R.id.name));
        row(a, R.id.community_list, 1).performClick();
        // Row 1 of the community list is community 2, passed with site -1.
        assertMap(a, -1, 2);
    }

    @Test
    public void schoolWithoutSitesHasThreeTabsAndBadRepliesLeaveRetry() throws Exception {
        SchoolDetailActivity a = open(2);
        await(() -> a.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        TabLayout tabs = a.findViewById(R.id.school_detail_tabs);
        // School 2 has no sites, so its second tab is the community list rather than the site
        // list.
        assertEquals(3, tabs.getTabCount());
        assertEquals(a.getString(R.string.community_list), tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.used_name).getVisibility());

        SchoolDetailActivity unknown = open(999);
        // An id the server does not know ends in the same retry view as a failed request.
        await(() -> unknown.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        TestServer.start().setFailing(true);
        // Failing is on before open, so school 3's first load fails; retrying after switching it
        // off shows the real data.
        SchoolDetailActivity failed = open(3);
        await(() -> failed.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        TestServer.start().setFailing(false);
        failed.findViewById(R.id.net_error).performClick();
        await(() -> failed.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        assertEquals("深圳市科苑九年一贯制学校", text(failed, R.id.title_tv));

        SchoolDetailActivity none = open(0);
        // Id 0 finishes at once with the not-found toast, without loading.
        assertTrue(none.isFinishing());
        assertEquals(a.getString(R.string.school_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void housesAnsweredAfterTheirTabWasLeftShowWhenItIsBack() throws Exception {
        List<Throwable> crashes = crashes();
        SchoolDetailActivity a = open(2);
        await(() -> a.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        ViewPager pager = a.findViewById(R.id.school_detail_pager);
        XqServer server = TestServer.start();
        synchronized (server) { // the first house page is answered only once its tab has been left
            // Passing false jumps without animation, so both tab changes happen while the lock is
            // held.
            pager.setCurrentItem(2, false);
            pager.setCurrentItem(0, false);
        }
        idleFor(300);
        assertEquals(List.of(), crashes);
        pager.setCurrentItem(2, false);
        // Coming back to the houses tab still shows the late answer: 11 rows arrive.
        await(() -> count(a, R.id.house_rv) == 11);
    }

    @Test
    public void basicInfoTabShowsWordsAndOpensLinks() throws Exception {
        // showRecruit is a static switch shared by every test in the JVM, so the test sets it back
        // to true at its end.
        RecruitFlags.showRecruit = true;
        SchoolDetailActivity a = open(1);
        await(() -> text(a, R.id.category_tv).equals("小学"));
        assertEquals("公立校", text(a, R.id.owner_tv));
        assertEquals("南山区", text(a, R.id.district_tv));
        assertEquals("南山第一学区", text(a, R.id.xq_district_tv));
        assertEquals("518011", text(a, R.id.post_code_tv));
        assertEquals("0755-80311234", text(a, R.id.tel_tv));
        assertEquals("http://www.sz-school1.edu.example", text(a, R.id.website));
        assertEquals(a.getString(R.string.recruit_hint_d, 2024), text(a, R.id.recruit_tv));
        a.findViewById(R.id.recruit_tv).performClick();
        assertStarted(a, WebActivity.class, "url", "https://static.service.example/school/recruit/1.html");
        a.findViewById(R.id.school_intro_tv).performClick();
        assertStarted(a, WebActivity.class, "url", "https://static.service.example/school/intro/1.html");

        RecruitFlags.showRecruit = false;
        SchoolDetailActivity b = open(4);
        await(() -> text(b, R.id.category_tv).equals("九年一贯制"));
        assertEquals("民办校", text(b, R.id.owner_tv));
        // With the switch off the recruit line is hidden, even though the school loads normally.
        assertEquals(View.GONE, b.findViewById(R.id.recruit_tv).getVisibility());
        RecruitFlags.showRecruit = true;
    }

    @Test
    public void signedInUserTogglesFavouriteAndSeesHouses() throws Exception {
        SchoolDetailActivity a = open(2);
        ViewPager pager = a.findViewById(R.id.school_detail_pager);
        pager.setCurrentItem(2);
        WeChatPart.signIn("school-fav");
        // requesting false together with visible content means the load that followed sign-in has
        // settled.
        await(() -> !a.requesting && a.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.tag1).getVisibility());
        a.findViewById(R.id.fav_tv).performClick();
        await(() -> !a.requesting && a.collected);
        // tag1 shows the favourite total and is hidden at zero: it reads 1 after adding and is
        // gone again after removing.
        assertEquals(a.getString(R.string.fav_total, 1), text(a, R.id.tag1));
        assertEquals(a.getString(R.string.add_to_collection_done), text(a, R.id.fav_tv));
        a.findViewById(R.id.fav_tv).performClick();
        await(() -> !a.requesting && !a.collected);
        assertEquals(View.GONE, a.findViewById(R.id.tag1).getVisibility());

        // For this signed-in user the list holds 11 rows while the header reports 26, and row 9 is
        // a house.
        await(() -> count(a, R.id.house_rv) == 11);
        await(() -> shows(a.getWindow().getDecorView(), "为您找到 26 套房源"));
        assertEquals("海岸花园 3室1厅 112平米", text(row(a, R.id.house_rv, 9), R.id.title));
    }
}
