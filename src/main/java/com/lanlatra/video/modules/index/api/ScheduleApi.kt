/*
 * Retrofit interface that fetches a paged schedule of videos for a given day string and type id,
 * all sent as query parameters, as an RxJava Observable of BaseResponse.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean2.ScheduleVideo
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ScheduleApi {
    @GET("video/schedule")
    fun getScheduleVideos(
        @Query("day") day: String,
        @Query("typeId") typeId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<ScheduleVideo>>>
}
