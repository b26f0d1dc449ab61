/*
 * A Retrofit service with one call. It posts a danmaku as a form-encoded body to danmakuAdd and
 * emits the server's BaseResponse-wrapped DanmakuBean through an RxJava Observable.
 */
package com.lanlatra.video.api

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.DanmakuBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DanmakuApi {

    /**
     * 视频 - 发送弹幕，time 为播放位置（毫秒），serial 为集数
     */
    @FormUrlEncoded
    @POST("danmakuAdd")
    fun sendDanmaku(
        @Field("content") content: String,
        @Field("time") time: Int,
        @Field("vodId") vodId: Int,
        @Field("serial") serial: Int
    ): Observable<BaseResponse<DanmakuBean>>
}
