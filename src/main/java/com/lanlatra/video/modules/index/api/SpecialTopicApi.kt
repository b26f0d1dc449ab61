/*
 * Retrofit interface for special topics: a paged video list addressed by path segments, a lookup
 * by id that returns VideoSpecialColl, and a form-encoded PUT to specialtopic/collection.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoSpecialColl
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SpecialTopicApi {
    @GET("special_topic/{id}/{page}.json")
    fun getSpecialTopicVideos(
        @Path("id") id: Int,
        @Path("page") page: Int
    ): Observable<BaseResponse<BasePageBean<SimpleVideo>>>

    @GET("specialtopic/iscollection")
    fun getSpecialCollection(@Query("id") id: Int): Observable<BaseResponse<VideoSpecialColl>>

    /**
     * ids is a single form string and type an integer code, and both are sent together as the PUT
     * body.
     */
    @FormUrlEncoded
    @PUT("specialtopic/collection")
    fun updateSpecialCollection(
        @Field("ids") ids: String,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>
}
