package com.lanlatra.video.api.account;

import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.video.modules.user.bean.MessageSettingBean;
import com.lanlatra.video.modules.user.bean.WatchVideoIds;

import e.a.a.b.g_2;

import retrofit2.http.GET;

public interface MemberSettingsApi {

    /**
     * 用户中心 -关注列表
     */
    @GET("member/followList")
    g_2<BaseResponse<WatchVideoIds>> getFollowList();

    @GET("member/disturb")
    g_2<BaseResponse<MessageSettingBean>> getDisturbSettings();
}
