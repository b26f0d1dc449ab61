package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.index.bean2.InviteRecordBean
import com.lanlatra.video.modules.index.bean2.InviteRuleBean
import com.lanlatra.video.modules.index.bean2.ScoreAwardBean
import io.reactivex.rxjava3.core.Observable as g_2
import retrofit2.http.GET
import retrofit2.http.Query

interface InviteApi {
    @GET("device/invitelist")
    fun getInviteRecords(
        @Query("device") device: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): g_2<BaseResponse<BasePageBean<InviteRecordBean>>>

    @GET("device/rule")
    fun getInviteRule(): g_2<BaseResponse<InviteRuleBean>>

    /**
     * Unlike the paged invite list, this is a fixed ".json" path with no device, paging or other
     * parameters.
     */
    @GET("promotion/score_award.json")
    fun getScoreAwards(): g_2<BaseResponse<BasePageBean<ScoreAwardBean>>>
}
