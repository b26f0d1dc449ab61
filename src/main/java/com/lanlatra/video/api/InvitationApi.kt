package com.lanlatra.video.api

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.common.bean.InvitationBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 邀请口令相关接口
 */
interface InvitationApi {

    /**
     * 邀请分享
     */
    @GET("deviceinviteshare")
    fun getInviteShare(): Observable<BaseResponse<Void>>

    /**
     * 验证口令是否可用
     */
    @GET("videochatroom/checkcode")
    fun checkInviteCode(
        @Query("text") text: String
    ): Observable<BaseResponse<InvitationBean>>
}
