/*
 * Declares Retrofit endpoints for a member's follow list and message do-not-disturb settings, each
 * returning an RxJava Observable of the shared BaseResponse envelope.
 */
package com.lanlatra.video.api.account;

import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.video.modules.user.bean.MessageSettingBean;
import com.lanlatra.video.modules.user.bean.WatchVideoIds;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MemberSettingsApi {

    /**
     * 用户中心 -关注列表
     */
    @GET("member/followList")
    Observable<BaseResponse<WatchVideoIds>> getFollowList();

    /**
     * Reads the settings that updateDisturbSettings writes; both use the member/disturb path and
     * differ only by HTTP method, a GET here and a form POST there.
     */
    @GET("member/disturb")
    Observable<BaseResponse<MessageSettingBean>> getDisturbSettings();

    /** Saves all five (1 off, 2 on). */
    @FormUrlEncoded
    @POST("member/disturb")
    Observable<BaseResponse<Void>> updateDisturbSettings(@Field("like") int like,
                                                         @Field("comment") int comment,
                                                         @Field("follow") int follow,
                                                         @Field("fans") int fans,
                                                         @Field("danmu") int danmu);
}
