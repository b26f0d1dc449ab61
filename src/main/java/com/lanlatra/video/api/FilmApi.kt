/*
 * Declares Retrofit endpoints for liking a film and for paging through collected films; like sends
 * filmId and type as form fields, while the list is fetched by GET with pageIndex and pageSize
 * query parameters.
 */
package com.lanlatra.video.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.common.bean.FilmBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FilmApi {

    /**
     * 鉴赏：影片点赞
     */
    @FormUrlEncoded
    @POST("member/film/like")
    fun likeFilm(
        @Field("filmId") filmId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>


    /**
     * 获取：收藏影片列表
     */
    @GET("member/collect/film")
    fun getCollectedFilms(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<FilmBean>>>

}
