/*
 * Declares Retrofit endpoints for the user's viewing history, liked videos and film requests. Both
 * list calls page by pageIndex and pageSize query values, and both delete calls put the whole ids
 * string into the URL path. The film request posts a name and keyword as form fields, and a
 * separate GET returns its count.
 */
package com.lanlatra.video.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.VideoHistoryDetail
import com.lanlatra.bean2.VideoLikeDetail
import com.lanlatra.video.modules.common.bean.Count
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths are used exactly as written, so they must match the server routes character for character;
 * the ids argument is inserted into the path as one segment, in whatever format the caller builds.
 */
interface HistoryApi {

    /**
     * 获取：历史记录列表
     */
    @GET("hisotryList")
    fun getHistoryList(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<VideoHistoryDetail>>>

    /**
     * 删除：视频历史记录
     */
    @DELETE("hisotryDelete/{ids}")
    fun deleteHistory(
        @Path("ids") ids: String
    ): Observable<BaseResponse<Void>>

    /**
     * 求片
     *
     * @param name 片名
     * @param keyword 关键字
     */
    @FormUrlEncoded
    @POST("findvideo")
    fun findVideo(
        @Field("name") name: String, @Field("keyword") keyword: String
    ): Observable<BaseResponse<Void>>

    /**
     * 获取：求片数量
     */
    @GET("findvideo/count")
    fun getFindVideoCount(): Observable<BaseResponse<Count>>

    /**
     * 删除：点赞记录
     */
    @DELETE("videoLikeDelete/{ids}")
    fun deleteLikedVideos(
        @Path("ids") ids: String
    ): Observable<BaseResponse<Void>>


    /**
     * 获取：点赞历史列表
     */
    @GET("videoLikeList")
    fun getLikedVideoList(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<VideoLikeDetail>>>

}
