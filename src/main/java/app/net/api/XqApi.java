/*
 * Retrofit interface for the app's HTTP API. Each method maps to a path relative to the base URL
 * set where Retrofit is built. @Query values are appended to the URL, and @Field values are sent
 * as a form-encoded POST body. Most calls return RxJava Observables of the raw ResponseBody, which
 * leaves decoding to the subscriber. The two area lists return the full Response, while the JSON
 * switch and login return Retrofit Call objects that are run directly.
 */
package app.net.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface XqApi {

    /**
     * All three values go into the query string, for example
     * houses?community_id=3&sch_id=7&page_no=1.
     */
    @GET("houses")
    Observable<ResponseBody> getHouses(
        @Query("community_id") int communityId,
        @Query("sch_id") int schoolId,
        @Query("page_no") int pageNo);

    @GET("community_detail")
    Observable<ResponseBody> getCommunityDetail(@Query("community_id") int communityId);

    @GET("sch_detail")
    Observable<ResponseBody> getSchoolDetail(@Query("sch_id") int schoolId);

    @GET("orders")
    Observable<ResponseBody> getOrders();

    @GET("fav_schools")
    Observable<ResponseBody> getFavSchools();

    @GET("hot_communities")
    Observable<ResponseBody> getHotCommunities(@Query("city_id") int cityId);

    @GET("confirm")
    Observable<ResponseBody> confirm(@Query("id") String id);

    @GET("community_list")
    Observable<ResponseBody> getCommunityList(
        @Query("city_id") int cityId,
        @Query("add_id") int addId,
        @Query("xqd_id") int xqdId,
        @Query("page_no") int pageNo);

    @GET("sch_list")
    Observable<ResponseBody> getSchoolList(
        @Query("city_id") int cityId,
        @Query("add_id") int addId,
        @Query("xqd_id") int xqdId,
        @Query("page_no") int pageNo);

    @GET("items")
    Observable<ResponseBody> getItems();

    /**
     * Form POST. The three values become a body such as iid=42&price=10&method=x, with the long id
     * written in decimal.
     */
    @FormUrlEncoded
    @POST("order")
    Observable<ResponseBody> createOrder(
        @Field("iid") long itemId,
        @Field("price") int price,
        @Field("method") String method);

    @GET("fav_communities")
    Observable<ResponseBody> getFavCommunities();

    /**
     * These two return the full Response wrapper rather than only the body, so callers also see the
     * response status.
     */
    @GET("sch_area_list")
    Observable<Response<ResponseBody>> getSchoolAreaList(
        @Query("city_id") int cityId,
        @Query("add_id") int addId,
        @Query("xqd_id") int xqdId,
        @Query("left") float left,
        @Query("top") float top,
        @Query("right") float right,
        @Query("bottom") float bottom,
        @Query("all") int all);

    /**
     * Takes the same eight query values as getSchoolAreaList; only the path differs.
     */
    @GET("community_area_list")
    Observable<Response<ResponseBody>> getCommunityAreaList(
        @Query("city_id") int cityId,
        @Query("add_id") int addId,
        @Query("xqd_id") int xqdId,
        @Query("left") float left,
        @Query("top") float top,
        @Query("right") float right,
        @Query("bottom") float bottom,
        @Query("all") int all);

    /**
     * An absolute URL replaces the base URL, so this request goes to the static host whatever base
     * is configured. Its body is converted to a Gson JsonObject.
     */
    @GET("https://static.service.example/s_xq/x.json")
    Call<JsonObject> getXJson();

    /**
     * Shares the fav path with favoriteCommunity. Only the form field name, school_id or
     * community_id, separates the two requests, and fav is sent as given.
     */
    @FormUrlEncoded
    @POST("fav")
    Observable<ResponseBody> favoriteSchool(@Field("school_id") int schoolId, @Field("fav") int fav);

    @GET("asset")
    Observable<ResponseBody> getAsset();

    /**
     * Retrofit URL-encodes the keyword, so spaces and non-ASCII text are escaped in the query.
     */
    @GET("search")
    Observable<ResponseBody> search(@Query("city_id") int cityId, @Query("keyword") String keyword, @Query("type") int type);

    @GET("sch_extra")
    Observable<ResponseBody> getSchoolExtra(@Query("school_id") int schoolId);

    @GET("community_extra")
    Observable<ResponseBody> getCommunityExtra(@Query("community_id") int communityId);

    @FormUrlEncoded
    @POST("fav")
    Observable<ResponseBody> favoriteCommunity(@Field("community_id") int communityId, @Field("fav") int fav);

    @GET("add_list")
    Observable<ResponseBody> getAddList(@Query("city_id") int cityId);

    @GET("hot_sch")
    Observable<ResponseBody> getHotSchools(@Query("city_id") int cityId);

    @GET("xqd_list")
    Observable<ResponseBody> getXqdList(@Query("add_id") int addId);

    /**
     * Returns a Call that the caller executes or enqueues itself, not an Observable.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@Field("code") String code);
}
