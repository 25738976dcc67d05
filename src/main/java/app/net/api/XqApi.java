package app.net.api;

import d.f.c.r;

import i.a.d_2;

import k.i0;

import n.d0;
import n.m0.b;
import n.m0.e;
import n.m0.l_2;
import n.m0.q;

/**
 * Paths are relative to the base URL ending in /xq/, which is why AuthInterceptor matches them as
 * "xq/<name>". That means favorites, fav, sch_extra, community_extra, asset, order and orders
 * carry the user's token, while the rest go out without it.
 */
public interface XqApi {

    @e("houses")
    d_2<i0> getHouses(
        @q("community_id") int communityId,
        @q("sch_id") int schoolId,
        @q("page_no") int pageNo);

    @e("community_detail")
    d_2<i0> getCommunityDetail(@q("community_id") int communityId);

    @e("sch_detail")
    d_2<i0> getSchoolDetail(@q("sch_id") int schoolId);

    @e("orders")
    d_2<i0> getOrders();

    @e("fav_schools")
    d_2<i0> getFavSchools();

    @e("hot_communities")
    d_2<i0> getHotCommunities(@q("city_id") int cityId);

    @e("confirm")
    d_2<i0> confirm(@q("id") String id);

    @e("community_list")
    d_2<i0> getCommunityList(
        @q("city_id") int cityId,
        @q("add_id") int addId,
        @q("xqd_id") int xqdId,
        @q("page_no") int pageNo);

    @e("sch_list")
    d_2<i0> getSchoolList(
        @q("city_id") int cityId,
        @q("add_id") int addId,
        @q("xqd_id") int xqdId,
        @q("page_no") int pageNo);

    @e("items")
    d_2<i0> getItems();

    @n.m0.d_2
    @l_2("order")
    d_2<i0> createOrder(
        @b("iid") long itemId,
        @b("price") int price,
        @b("method") String method);

    @e("fav_communities")
    d_2<i0> getFavCommunities();

    /**
     * These two return the full d0 wrapper rather than only the body, so callers also see the
     * response status.
     */
    @e("sch_area_list")
    d_2<d0<i0>> getSchoolAreaList(
        @q("city_id") int cityId,
        @q("add_id") int addId,
        @q("xqd_id") int xqdId,
        @q("left") float left,
        @q("top") float top,
        @q("right") float right,
        @q("bottom") float bottom,
        @q("all") int all);

    @e("community_area_list")
    d_2<d0<i0>> getCommunityAreaList(
        @q("city_id") int cityId,
        @q("add_id") int addId,
        @q("xqd_id") int xqdId,
        @q("left") float left,
        @q("top") float top,
        @q("right") float right,
        @q("bottom") float bottom,
        @q("all") int all);

    /**
     * A full URL here overrides the base URL, so this request goes to another host and never
     * matches the token paths. Its result is read by RecruitCallback.
     */
    @e("https://static.service.example/s_xq/x.json")
    n.b<r> getXJson();

    @n.m0.d_2
    @l_2("fav")
    d_2<i0> favoriteSchool(@b("school_id") int schoolId, @b("fav") int fav);

    @e("asset")
    d_2<i0> getAsset();

    @e("search")
    d_2<i0> search(@q("city_id") int cityId, @q("keyword") String keyword, @q("type") int type);

    @e("sch_extra")
    d_2<i0> getSchoolExtra(@q("school_id") int schoolId);

    @e("community_extra")
    d_2<i0> getCommunityExtra(@q("community_id") int communityId);

    @n.m0.d_2
    @l_2("fav")
    d_2<i0> favoriteCommunity(@b("community_id") int communityId, @b("fav") int fav);

    @e("add_list")
    d_2<i0> getAddList(@q("city_id") int cityId);

    @e("hot_sch")
    d_2<i0> getHotSchools(@q("city_id") int cityId);

    @e("xqd_list")
    d_2<i0> getXqdList(@q("add_id") int addId);

    /**
     * login is not on the token list, so it is sent without an Authorization header.
     */
    @n.m0.d_2
    @l_2("login")
    n.b<i0> login(@b("code") String code);
}
