/*
 * Declares the home-screen endpoints for Retrofit. Most GET paths put the app id, and sometimes
 * ids or a page, into segments ending in .json; the other calls use fixed paths with query, form
 * or path parameters. Each method returns an RxJava Observable that sends its request once per
 * subscription and yields a BaseResponse envelope, often wrapping a BasePageBean or BaseListBean
 * for list data.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BaseListBean
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean.DefaultBannerData
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.bean2.IndexHomeVideoColumn
import com.lanlatra.video.modules.index.bean2.VideoStoreFilters
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IndexHomeApi {
    @GET("{appid}/index/new.json")
    fun getNewHomeData(@Path("appid") appid: String): Observable<BaseResponse<IndexHomeRecommendData>>

    @GET("{appid}/category/{from}.json")
    fun getCategory(
        @Path("appid") appId: String,
        @Path("from") from: String
    ): Observable<BaseResponse<List<ClassType>>>

    @GET("{appid}/rank/category.json")
    fun getRankCategories(@Path("appid") appid: String): Observable<BaseResponse<List<ClassType>>>

    /**
     * Uses the same relative path as NotificationApi.getUnreadCount.
     */
    @GET("notification/unread")
    fun getUnreadCount(): Observable<BaseResponse<MessageCountType>>

    /**
     * The cloumn spelling is part of the request path, shared with getColumnsByType and
     * getColumnVideos.
     */
    @GET("{appid}/index/cloumn/column.json")
    fun getColumns(@Path("appid") appId: String): Observable<BaseResponse<List<ClassType>>>

    @GET("{appid}/index/cloumn/{typeId}.json")
    fun getColumnsByType(
        @Path("appid") appId: String,
        @Path("typeId") typeId: Int
    ): Observable<BaseResponse<BaseListBean<IndexHomeVideoColumn>>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. With appId a, the seven filters f1 to f7 and page 2, the URL ends
     * /videolibrary/v2/a/f1/f2/f3/f4/f5/f6/f7/2.json. A slash inside a value is percent-encoded,
     * so it stays in its own segment.
     */
    @GET("/videolibrary/v2/{appid}/{typeId}/{typeId2}/{tagId}/{sort}/{region}/{year}/{endState}/{page}.json")
    fun getVideoLibrary(
        @Path("appid") appId: String,
        @Path("typeId") typeId: String,
        @Path("typeId2") typeId2: String,
        @Path("tagId") tagId: String,
        @Path("sort") sort: String,
        @Path("region") region: String,
        @Path("year") year: String,
        @Path("endState") endState: String,
        @Path("page") page: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    /**
     * columnId is nullable here, yet Retrofit throws IllegalArgumentException for a null path
     * value, so callers must pass a number.
     */
    @GET("{appid}/index/cloumn/{columnId}/{page}.json")
    fun getColumnVideos(
        @Path("appid") appId: String,
        @Path("columnId") columnId: Int?,
        @Path("page") page: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    @GET("{appid}/config/lib-new.json")
    fun getVideoStoreFilters(@Path("appid") appId: String): Observable<BaseResponse<VideoStoreFilters>>

    @GET("{appid}/index/banner/{typeId}.json")
    fun getBanners(
        @Path("appid") appId: String,
        @Path("typeId") typeId: Int
    ): Observable<BaseResponse<List<DefaultBannerData>>>

    @GET("{appid}/rank/{typeId}/{sort}/{page}.json")
    fun getRankVideos(
        @Path("appid") appId: String,
        @Path("typeId") typeId: Int,
        @Path("sort") sort: String,
        @Path("page") page: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    @GET("device/invitenumandcode")
    fun getInviteInfo(): Observable<BaseResponse<PopularizeInfo>>

    /**
     * Form-encoded POST: each argument becomes one key=value pair in the body, with the Long
     * duration written as decimal text.
     */
    @POST("videoLikeAdd")
    @FormUrlEncoded
    fun addVideoLike(
        @Field("vodId") vodId: Int,
        @Field("playLine") playLine: Int,
        @Field("serial") serial: Int,
        @Field("duration")
        duration: Long
    ): Observable<BaseResponse<VideoLike>>

    /**
     * ids fills one path segment; Retrofit percent-encodes any slash or percent sign in it.
     */
    @DELETE("videoLikeDelete/{ids}")
    fun deleteVideoLike(@Path("ids") ids: String): Observable<BaseResponse<Void?>>

    @GET("search/{appId}/reco.json")
    fun getSearchRecommendations(@Path("appId") appId: String): Observable<BaseResponse<BasePageBean<SearchRecommend>>>

    /**
     * A null createdAt is dropped from the query string, while pageIndex and pageSize are always
     * sent.
     */
    @GET("guesslike")
    fun getGuessLikeVideos(
        @Query("createdAt") createdAt: String?,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<HomeRecommendSimpleVideo>>>

    @FormUrlEncoded
    @POST("member/follow")
    fun followVod(@Field("vodId") vodId: Int, @Field("type") type: Int): Observable<BaseResponse<Void?>>

    /**
     * A null ip is omitted from the form body; the other five fields are always sent.
     */
    @FormUrlEncoded
    @POST("device/registration")
    fun registerDevice(
        @Field("device") device: String,
        @Field("invitCode") invitCode: String,
        @Field("sign") sign: String,
        @Field("osVersion") osVersion: String,
        @Field("deviceModel") deviceModel: String,
        @Field("ip") ip: String?
    ): Observable<BaseResponse<Void?>>

    /**
     * The envelope's data type is nullable, so a successful response may carry no FreeAdTime.
     */
    @GET("device/invitetime")
    fun getFreeAdTime(): Observable<BaseResponse<FreeAdTime?>>
}
