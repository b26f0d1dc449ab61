/*
 * Declares Retrofit calls that list activities, check for an update and report an activity. Each
 * returns a cold RxJava Observable that sends its request on subscribe and emits the reply decoded
 * into a BaseResponse envelope.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.bean2.ActivityReportResult
import com.lanlatra.video.modules.index.bean2.AdActivity
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ActivityApi {
    @GET("activityList")
    fun getActivities(): Observable<BaseResponse<List<AdActivity>>>

    @GET("checkupdate")
    fun checkUpdate(
        @Query("system") system: Int,
        @Query("version") version: String
    ): Observable<BaseResponse<UpdateBean>>

    /**
     * Form-encoded POST, so the three fields travel in the request body rather than the query
     * string.
     */
    @FormUrlEncoded
    @POST("activityReport")
    fun reportActivity(
        @Field("activityId") activityId: Int,
        @Field("device") device: String,
        @Field("sign") sign: String
    ): Observable<BaseResponse<ActivityReportResult>>
}
