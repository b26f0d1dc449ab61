package com.lanlatra.video.api.account;

import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.video.modules.user.bean.MessageSettingBean;
import com.lanlatra.video.modules.user.bean.WatchVideoIds;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

public interface MemberSettingsApi {

    /**
     * 用户中心 -关注列表
     */
    @GET("member/followList")
    Observable<BaseResponse<WatchVideoIds>> getFollowList();

    @GET("member/disturb")
    Observable<BaseResponse<MessageSettingBean>> getDisturbSettings();
}
