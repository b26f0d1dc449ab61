/*
 * Declares Retrofit endpoints for member scores, daily tasks and sign-in, the score mall,
 * pendants, device invite time and the member page. Write calls send form-encoded fields, and
 * consumeScore, signIn and awardTask each take a version and sign pair. The companion object keeps
 * one award version number in KvStore, separate from any request. Its getter and setter share a
 * single key, so a value written by setAwardVersion is the one later read back by getAwardVersion.
 */
package com.lanlatra.video.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.FreeAdTime
import com.lanlatra.video.modules.common.bean.ConsumeBean
import com.lanlatra.video.modules.common.bean.DailyTaskConfigBean
import com.lanlatra.video.modules.common.bean.DailyTaskStatusBean
import com.lanlatra.video.modules.common.bean.MemberPageBean
import com.lanlatra.video.modules.common.bean.ScoreDetailBean
import com.lanlatra.video.modules.common.bean.ScoreMallBean
import com.lanlatra.video.modules.common.bean.ScoreMallResultBean
import com.lanlatra.video.modules.common.bean.daily.bean.base.bean.BaseStatusBean
import com.lanlatra.video.modules.common.bean.daily.bean.inner.bean.DailyTaskBeanInner
import com.lanlatra.video.modules.common.bean.pendant.bean.PendantMainBean
import data.local.storage.kv.prefs.core.KvStore
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every call returns an Observable wrapping BaseResponse. Paths are relative and resolved against the base
 * URL of the Retrofit instance that creates this interface.
 */
interface MemberApi {

    /**
     * 获取：会员积分明细
     */
    @GET("secoreloglist")
    fun getScoreLogs(
        @Query("ptype") ptype: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<ScoreDetailBean>>>

    /**
     * Unlike the other POST calls this one has no FormUrlEncoded annotation and no fields, so the
     * request carries no form body.
     */
    @POST("member/setNotification")
    fun setNotification(): Observable<BaseResponse<BaseStatusBean>>

    /**
     * 获取：积分商城
     */
    @GET("score/mall.json")
    fun getScoreMall(): Observable<BaseResponse<BasePageBean<ScoreMallBean>>>


    /**
     * 获取签到信息
     */
    @GET("signininfo")
    fun getSignInInfo(): Observable<BaseResponse<DailyTaskStatusBean>>

    /**
     * 获取任务配置
     */
    @GET("task/config")
    fun getTaskConfig(): Observable<BaseResponse<List<DailyTaskBeanInner>>>

    /**
     * Returns the sign-in configuration as a DailyTaskConfigBean, while getSignInInfo returns the
     * current sign-in state as a DailyTaskStatusBean.
     */
    @GET("signinconfig")
    fun getSignInConfig(): Observable<BaseResponse<DailyTaskConfigBean>>

    /**
     * 挂件挂上
     */
    @FormUrlEncoded
    @POST("pendant/hang")
    fun hangPendant(@Field("pendantId") pendantId: Int): Observable<BaseResponse<PendantMainBean>>

    /**
     * 挂件列表
     */
    @GET("pendant/list")
    fun getPendantList(): Observable<BaseResponse<PendantMainBean>>

    /**
     * 积分兑换
     */
    @FormUrlEncoded
    @POST("mall/consume/score")
    fun consumeScore(
        @Field("pid") pid: Int,
        @Field("version") version: Int,
        @Field("sign") sign: String
    ): Observable<BaseResponse<ScoreMallResultBean>>

    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("signin")
    fun signIn(
        @Field("version") version: Int,
        @Field("sign") sign: String
    ): Observable<BaseResponse<DailyTaskStatusBean>>

    /**
     * 获取任务状态
     */
    @GET("task/status")
    fun getTaskStatus(): Observable<BaseResponse<List<DailyTaskBeanInner>>>

    /**
     * 领取奖励
     */
    @FormUrlEncoded
    @POST("task/award")
    fun awardTask(
        @Field("taskId") taskId: Int,
        @Field("version") version: Int,
        @Field("sign") sign: String
    ): Observable<BaseResponse<BaseStatusBean>>

    /**
     * 获取设备邀请时间
     */
    @GET("device/invitetime")
    fun getDeviceInviteTime(): Observable<BaseResponse<FreeAdTime>>

    /**
     * 获取个人主页
     */
    @GET("member/page")
    fun getMemberPage(
        @Query("memberId") memberId: Int
    ): Observable<BaseResponse<MemberPageBean>>

    /**
     * 购买
     */
    @FormUrlEncoded
    @POST("member/consume/score")
    fun consumeMemberScore(
        @Field("handleId") handleId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<ConsumeBean>>

    /**
     * Named companion object, so callers can reach it as MemberApi.getAwardVersion() or through
     * MemberApi.AwardConfig.
     */
    companion object AwardConfig {
        /**
         * 任务领奖版本号
         */
        fun getAwardVersion(): Int {
            return KvStore.getInt("awardGet.version")
        }

        // Overwrites the stored value; the key string must stay identical to the one in
        // getAwardVersion, or reads and writes would use different entries.
        fun setAwardVersion(version: Int) {
            KvStore.putInt("awardGet.version", version)
        }
    }
}
