package com.lanlatra.video.api

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.video.modules.common.bean.SkinTypesBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * @see MemberApi.consumeMemberScore
 */
interface MemberConsumeApi {

    /**
     * 解锁
     */
    @FormUrlEncoded
    @POST("member/consume/score")
    fun consumeByType(
        @Field("type") type: Int
    ): Observable<BaseResponse<SkinTypesBean>>
}
