/*
 * Retrofit interface for the square feed: a paged listing built from query parameters and two
 * form-encoded like actions. Each returns an RxJava Observable of a BaseResponse envelope.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean2.SquareBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SquareApi {
    /**
     * isRefresh is sent as an Int query value, not a Boolean.
     */
    @GET("film/square")
    fun getSquares(
        @Query("isRefresh") isRefresh: Int,
        @Query("type") type: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<SquareBean>>>

    @FormUrlEncoded
    @POST("member/film/like")
    fun likeFilm(
        @Field("filmId") filmId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void?>>

    /**
     * Posts to comment/like, a different path from RecommendApi.likeComment's
     * recommend/comment/like, though the fields match.
     */
    @FormUrlEncoded
    @POST("comment/like")
    fun likeSquareComment(
        @Field("id") commentId: Int,
        @Field("type") likeType: Int
    ): Observable<BaseResponse<Void?>>
}
