/*
 * Declares the Retrofit endpoints for account work: SMS-code login and logout, binding or changing
 * the phone number, device registration, profile edits, level and member info, the area list and
 * the feedback list. Each method returns an RxJava Observable of BaseResponse, so no request is
 * sent until a caller subscribes, and every payload arrives wrapped in that envelope, with Void
 * where only the status matters. Form-encoded calls send each argument as a named field, while GET
 * calls put their arguments in the query string.
 */
package com.lanlatra.video.api.account;

import com.lanlatra.basic.bean.BasePageBean;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.http.UploadFile;
import com.lanlatra.bean2.FreeAdTime;
import com.lanlatra.video.modules.user.bean.AreaBean;
import com.lanlatra.video.modules.user.bean.HelpBean;
import com.lanlatra.video.modules.user.bean.LevelBean;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The phone flows share one shape: sendSmsCode delivers a code for a mobile and an event, and that
 * captcha is then passed back with an event to login, bindMobile, verifyMobile or changeMobile.
 * changeMobile carries both the old number with its code and the new number with its code. The two
 * profile updates post to the same updateprofile endpoint; one adds pageAvatar and the other adds
 * areaId instead.
 */
public interface AccountApi {
    /**
     * 用户中心 - 登录
     */
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponse<User>> login(@Field("mobile") String mobile,
                                                       @Field("captcha") String captcha,
                                                       @Field("event") String event);

    /**
     * 用户中心 - 发送手机验证码
     */
    @FormUrlEncoded
    @POST("sendSmsVerifyCode")
    Observable<BaseResponse<Void>> sendSmsCode(@Field("mobile") String mobile,
                                                @Field("event") String event);

    /**
     * 用户中心 - 登出
     */
    @POST("logout")
    Observable<BaseResponse<Void>> logout();


    /**
     * 用户中心 - 换绑手机号
     */
    @FormUrlEncoded
    @PUT("member/mobile")
    Observable<BaseResponse<Void>> changeMobile(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("oldMobile") String oldMobile,
            @Field("oldCaptcha") String oldCaptcha,
            @Field("event") String event
    );

    /**
     * 用户中心 - 验证当前手机号（换绑的第一步）
     */
    @FormUrlEncoded
    @POST("member/verifyMobile")
    Observable<BaseResponse<Void>> verifyMobile(@Field("mobile") String mobile,
                                                @Field("captcha") String captcha,
                                                @Field("event") String event);

    /**
     * 用户中心 - 其他人中心首页信息
     */
    @GET("memberInfo")
    Observable<BaseResponse<User>> getMemberInfo(@Query("memberId") int memberId);

    /**
     * 用户中心 - 绑定手机号
     */
    @FormUrlEncoded
    @POST("member/mobile")
    Observable<BaseResponse<Void>> bindMobile(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("event") String event
    );

    /**
     * 获取免广告时长
     */
    @GET("device/invitetime")
    Observable<BaseResponse<FreeAdTime>> getFreeAdTime();

    /**
     * 用户中心 -设备注册
     */
    @FormUrlEncoded
    @POST("device/registration")
    Observable<BaseResponse<Void>> registerDevice(
            @Field("device") String deviceId,
            @Field("invitCode") String invite,
            @Field("sign") String sign,
            @Field("osVersion") String version,
            @Field("deviceModel") String model,
            @Field("ip") String ip
    );

    /**
     * 其他 - 等级信息接口
     */
    @GET("member/level")
    Observable<BaseResponse<LevelBean>> getMemberLevel();

    /**
     * 用户中心 -用户修改资料
     */
    @FormUrlEncoded
    @POST("updateprofile")
    Observable<BaseResponse<Void>> updateProfile(
            @UploadFile @Field("avatar") File avatar,
            @Field("nickname") String nickname,
            @Field("gender") int gender,
            @Field("birthday") String birthday,
            @Field("personalSign") String personalSignature,
            @Field("areaId") int areaId,

            @Field("constellation") String constellation,
            @Field("location") String location
    );

    /**
     * 用户中心 -用户修改资料，含主页背景图
     */
    @FormUrlEncoded
    @POST("updateprofile")
    Observable<BaseResponse<Void>> updateProfileWithAvatars(
            @UploadFile @Field("avatar") File avatar,
            @UploadFile @Field("pageAvatar") File pageAvatar,
            @Field("nickname") String nickname,
            @Field("gender") int gender,
            @Field("birthday") String birthday,
            @Field("personalSign") String personalSignature,
            @Field("constellation") String constellation,
            @Field("location") String location
    );

    /**
     * Returns AreaBean entries inside the paged wrapper, yet the call takes no paging arguments at
     * all.
     */
    @GET("arealist")
    Observable<BaseResponse<BasePageBean<AreaBean>>> getAreaList();

    /**
     * Unlike getAreaList, the result is a single HelpBean rather than a paged wrapper, and no
     * parameters are sent.
     */
    @GET("feedbacklist")
    Observable<BaseResponse<HelpBean>> getFeedbackList();
}
