/*
 * Checks that two numberings of the same view ids agree: the generated R.id constants, which route
 * clicks, and the fixed numbers in ViewIds, which are used to look views up. The single test goes
 * through a hand-written list of names. It passes each pair of numbers to a helper that collects
 * the names that disagree, and it fails once at the end with the whole list. Because every pair is
 * checked before the assertion, one run reports every drifted id instead of stopping at the first.
 */
package com.jallelin.xqmap;

import static org.junit.Assert.assertEquals;

import app.net.ViewIds;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * The code finds views by ViewIds (the original id numbers) and routes clicks by R.id, so every id
 * it uses must keep its ViewIds number in the generated R (res/values/public.xml pins them).
 */
public class ResourceIdsTest {

    /**
     * Collects rather than asserts: a mismatch appends the name to bad and returns, so the caller
     * goes on checking the remaining ids. The name string is only a label for the report and is
     * never compared with the two numbers passed beside it, so when adding a row keep the label
     * and both fields in step.
     */
    private static void same(List<String> bad, String name, int rId, int viewId) {
        // A plain int comparison, for example rId 5 against viewId 5 adds nothing, while rId 5
        // against viewId 6 adds the name once.
        if (rId != viewId) {
            bad.add(name);
        }
    }

    /**
     * Runs as an ordinary JVM unit test with no Android runner, since it reads only static int
     * constants and builds no Android objects.
     */
    @Test
    public void everyIdTheCodeUsesKeepsItsViewIdsNumber() {
        // Names of ids whose two numbers differ, in call order. It stays empty when all agree,
        // which is what the final assertion requires.
        List<String> bad = new ArrayList<>();
        // The rows are in byte-wise sorted order of the id name (underscore sorts before lowercase
        // letters, so app_name comes before appbar), and adding a new id at its sorted place keeps
        // repeats easy to spot. Naming an id that either R.id or ViewIds lacks stops this class
        // from compiling, so only ids present in both can appear here.
        same(bad, "about_divider", R.id.about_divider, ViewIds.about_divider);
        same(bad, "about_tv", R.id.about_tv, ViewIds.about_tv);
        same(bad, "address", R.id.address, ViewIds.address);
        same(bad, "amount", R.id.amount, ViewIds.amount);
        same(bad, "app_name", R.id.app_name, ViewIds.app_name);
        same(bad, "appbar", R.id.appbar, ViewIds.appbar);
        same(bad, "avatar", R.id.avatar, ViewIds.avatar);
        same(bad, "back_iv", R.id.back_iv, ViewIds.back_iv);
        same(bad, "category_tv", R.id.category_tv, ViewIds.category_tv);
        same(bad, "check_update", R.id.check_update, ViewIds.check_update);
        same(bad, "clear_et", R.id.clear_et, ViewIds.clear_et);
        same(bad, "clear_search_history", R.id.clear_search_history, ViewIds.clear_search_history);
        same(bad, "close_iv", R.id.close_iv, ViewIds.close_iv);
        same(bad, "community2school_rv", R.id.community2school_rv, ViewIds.community2school_rv);
        same(bad, "community_house_error", R.id.community_house_error, ViewIds.community_house_error);
        same(bad, "community_list", R.id.community_list, ViewIds.community_list);
        same(bad, "community_ll", R.id.community_ll, ViewIds.community_ll);
        same(bad, "community_recycler_list", R.id.community_recycler_list, ViewIds.community_recycler_list);
        same(bad, "community_rv", R.id.community_rv, ViewIds.community_rv);
        same(bad, "confirm", R.id.confirm, ViewIds.confirm);
        same(bad, "coordinatorLayout", R.id.coordinatorLayout, ViewIds.coordinatorLayout);
        same(bad, "cur_city", R.id.cur_city, ViewIds.cur_city);
        same(bad, "detail_content", R.id.detail_content, ViewIds.detail_content);
        same(bad, "district_tv", R.id.district_tv, ViewIds.district_tv);
        same(bad, "divider", R.id.divider, ViewIds.divider);
        same(bad, "element_ll", R.id.element_ll, ViewIds.element_ll);
        same(bad, "element_recycler_list", R.id.element_recycler_list, ViewIds.element_recycler_list);
        same(bad, "empty", R.id.empty, ViewIds.empty);
        same(bad, "end_date_tv", R.id.end_date_tv, ViewIds.end_date_tv);
        same(bad, "error", R.id.error, ViewIds.error);
        same(bad, "fav_tv", R.id.fav_tv, ViewIds.fav_tv);
        same(bad, "feedback_divider", R.id.feedback_divider, ViewIds.feedback_divider);
        same(bad, "feedback_tv", R.id.feedback_tv, ViewIds.feedback_tv);
        same(bad, "feedback_web", R.id.feedback_web, ViewIds.feedback_web);
        same(bad, "filter_iv", R.id.filter_iv, ViewIds.filter_iv);
        same(bad, "go_detail", R.id.go_detail, ViewIds.go_detail);
        same(bad, "go_detail_ll", R.id.go_detail_ll, ViewIds.go_detail_ll);
        same(bad, "history_header", R.id.history_header, ViewIds.history_header);
        same(bad, "history_rv", R.id.history_rv, ViewIds.history_rv);
        same(bad, "history_tv", R.id.history_tv, ViewIds.history_tv);
        same(bad, "hot_community_error", R.id.hot_community_error, ViewIds.hot_community_error);
        same(bad, "hot_sch_error", R.id.hot_sch_error, ViewIds.hot_sch_error);
        same(bad, "house_rv", R.id.house_rv, ViewIds.house_rv);
        same(bad, "img", R.id.img, ViewIds.img);
        same(bad, "info", R.id.info, ViewIds.info);
        same(bad, "iv", R.id.iv, ViewIds.iv);
        same(bad, "loading", R.id.loading, ViewIds.loading);
        same(bad, "loading_ad", R.id.loading_ad, ViewIds.loading_ad);
        same(bad, "loading_hint", R.id.loading_hint, ViewIds.loading_hint);
        same(bad, "loading_icon", R.id.loading_icon, ViewIds.loading_icon);
        same(bad, "loading_xq", R.id.loading_xq, ViewIds.loading_xq);
        same(bad, "locate_iv", R.id.locate_iv, ViewIds.locate_iv);
        same(bad, "logout", R.id.logout, ViewIds.logout);
        same(bad, "logout_top_divider", R.id.logout_top_divider, ViewIds.logout_top_divider);
        same(bad, "map_ll", R.id.map_ll, ViewIds.map_ll);
        same(bad, "map_view", R.id.map_view, ViewIds.map_view);
        same(bad, "middle_ll", R.id.middle_ll, ViewIds.middle_ll);
        same(bad, "my_fav_divider", R.id.my_fav_divider, ViewIds.my_fav_divider);
        same(bad, "my_fav_pager", R.id.my_fav_pager, ViewIds.my_fav_pager);
        same(bad, "my_fav_refresh_layout", R.id.my_fav_refresh_layout, ViewIds.my_fav_refresh_layout);
        same(bad, "my_fav_tabs", R.id.my_fav_tabs, ViewIds.my_fav_tabs);
        same(bad, "my_fav_tv", R.id.my_fav_tv, ViewIds.my_fav_tv);
        same(bad, "name", R.id.name, ViewIds.name);
        same(bad, "net_error", R.id.net_error, ViewIds.net_error);
        same(bad, "net_error_ad", R.id.net_error_ad, ViewIds.net_error_ad);
        same(bad, "net_error_xq", R.id.net_error_xq, ViewIds.net_error_xq);
        same(bad, "nick_name", R.id.nick_name, ViewIds.nick_name);
        same(bad, "no_history", R.id.no_history, ViewIds.no_history);
        same(bad, "no_result", R.id.no_result, ViewIds.no_result);
        same(bad, "options_ad_rv", R.id.options_ad_rv, ViewIds.options_ad_rv);
        same(bad, "options_layout", R.id.options_layout, ViewIds.options_layout);
        same(bad, "options_xq_rv", R.id.options_xq_rv, ViewIds.options_xq_rv);
        same(bad, "order_divider", R.id.order_divider, ViewIds.order_divider);
        same(bad, "order_id", R.id.order_id, ViewIds.order_id);
        same(bad, "order_tv", R.id.order_tv, ViewIds.order_tv);
        same(bad, "orders_rv", R.id.orders_rv, ViewIds.orders_rv);
        same(bad, "owner_tv", R.id.owner_tv, ViewIds.owner_tv);
        same(bad, "poi_detail_card", R.id.poi_detail_card, ViewIds.poi_detail_card);
        same(bad, "poi_list", R.id.poi_list, ViewIds.poi_list);
        same(bad, "post_code_tv", R.id.post_code_tv, ViewIds.post_code_tv);
        same(bad, "privacy_tv", R.id.privacy_tv, ViewIds.privacy_tv);
        same(bad, "progress", R.id.progress, ViewIds.progress);
        same(bad, "range", R.id.range, ViewIds.range);
        same(bad, "range_tv", R.id.range_tv, ViewIds.range_tv);
        same(bad, "recommend_hint", R.id.recommend_hint, ViewIds.recommend_hint);
        same(bad, "recruit_tv", R.id.recruit_tv, ViewIds.recruit_tv);
        same(bad, "refresh_btn", R.id.refresh_btn, ViewIds.refresh_btn);
        same(bad, "refresh_layout", R.id.refresh_layout, ViewIds.refresh_layout);
        same(bad, "reset", R.id.reset, ViewIds.reset);
        same(bad, "result_ll", R.id.result_ll, ViewIds.result_ll);
        same(bad, "school_detail_pager", R.id.school_detail_pager, ViewIds.school_detail_pager);
        same(bad, "school_detail_tabs", R.id.school_detail_tabs, ViewIds.school_detail_tabs);
        same(bad, "school_house_error", R.id.school_house_error, ViewIds.school_house_error);
        same(bad, "school_icon", R.id.school_icon, ViewIds.school_icon);
        same(bad, "school_intro_tv", R.id.school_intro_tv, ViewIds.school_intro_tv);
        same(bad, "school_name", R.id.school_name, ViewIds.school_name);
        same(bad, "school_rv", R.id.school_rv, ViewIds.school_rv);
        same(bad, "school_site_list", R.id.school_site_list, ViewIds.school_site_list);
        same(bad, "search_btn", R.id.search_btn, ViewIds.search_btn);
        same(bad, "search_et", R.id.search_et, ViewIds.search_et);
        same(bad, "search_hint", R.id.search_hint, ViewIds.search_hint);
        same(bad, "search_spinner", R.id.search_spinner, ViewIds.search_spinner);
        same(bad, "selection", R.id.selection, ViewIds.selection);
        same(bad, "subject", R.id.subject, ViewIds.subject);
        same(bad, "tab_item_text", R.id.tab_item_text, ViewIds.tab_item_text);
        same(bad, "tabs", R.id.tabs, ViewIds.tabs);
        // The five numbered tag ids and the plain tags id are each checked on their own row,
        // because nothing here loops over them, so a further numbered tag needs a row of its own.
        same(bad, "tag1", R.id.tag1, ViewIds.tag1);
        same(bad, "tag2", R.id.tag2, ViewIds.tag2);
        same(bad, "tag3", R.id.tag3, ViewIds.tag3);
        same(bad, "tag4", R.id.tag4, ViewIds.tag4);
        same(bad, "tag5", R.id.tag5, ViewIds.tag5);
        same(bad, "tags", R.id.tags, ViewIds.tags);
        same(bad, "tel_tv", R.id.tel_tv, ViewIds.tel_tv);
        same(bad, "time", R.id.time, ViewIds.time);
        same(bad, "title", R.id.title, ViewIds.title);
        same(bad, "title_tv", R.id.title_tv, ViewIds.title_tv);
        same(bad, "top_divider", R.id.top_divider, ViewIds.top_divider);
        same(bad, "totalPrice", R.id.totalPrice, ViewIds.totalPrice);
        same(bad, "touch_outside", R.id.touch_outside, ViewIds.touch_outside);
        same(bad, "unitPrice", R.id.unitPrice, ViewIds.unitPrice);
        same(bad, "used_name", R.id.used_name, ViewIds.used_name);
        same(bad, "viewpager", R.id.viewpager, ViewIds.viewpager);
        same(bad, "vip_click_stub", R.id.vip_click_stub, ViewIds.vip_click_stub);
        same(bad, "vip_container", R.id.vip_container, ViewIds.vip_container);
        same(bad, "vip_hint", R.id.vip_hint, ViewIds.vip_hint);
        same(bad, "vip_item_tv", R.id.vip_item_tv, ViewIds.vip_item_tv);
        same(bad, "vip_iv", R.id.vip_iv, ViewIds.vip_iv);
        same(bad, "vip_tv", R.id.vip_tv, ViewIds.vip_tv);
        same(bad, "web_view", R.id.web_view, ViewIds.web_view);
        same(bad, "website", R.id.website, ViewIds.website);
        same(bad, "website_hint", R.id.website_hint, ViewIds.website_hint);
        same(bad, "wx_pay", R.id.wx_pay, ViewIds.wx_pay);
        // Last row. Only the ids named above are checked, so an id the code starts using must be
        // added as a row, or its number can drift without this test noticing.
        same(bad, "xq_district_tv", R.id.xq_district_tv, ViewIds.xq_district_tv);
        // Comparing against an empty ArrayList rather than asserting emptiness makes JUnit's
        // failure message print the offending names, as in expected:<[]> but was:<[tabs, title]>.
        // List equality is element by element, so any mismatch at all fails here.
        assertEquals("ids whose R.id differs from ViewIds", new ArrayList<String>(), bad);
    }
}
