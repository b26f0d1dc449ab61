/*
 * Retrofit interface for invitation data: a paged list of invite records filtered by device, the
 * invite rule, and paged score awards. Each is returned as an RxJava Observable of a BaseResponse
 * envelope.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean2.InviteRecordBean
import com.lanlatra.video.modules.index.bean2.InviteRuleBean
import com.lanlatra.video.modules.index.bean2.ScoreAwardBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface InviteApi {
    /**
     * pageIndex and pageSize go in the query string next to device.
     */
    @GET("device/invitelist")
    fun getInviteRecords(
        @Query("device") device: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<InviteRecordBean>>>

    @GET("device/rule")
    fun getInviteRule(): Observable<BaseResponse<InviteRuleBean>>

    @GET("promotion/score_award.json")
    fun getScoreAwards(): Observable<BaseResponse<BasePageBean<ScoreAwardBean>>>
}
