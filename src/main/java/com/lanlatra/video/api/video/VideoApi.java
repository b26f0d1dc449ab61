/*
 * Declares Retrofit endpoints for video features: watch history, details, favourites, likes,
 * follow status, download permission, score spending, view counting and related recommendations.
 * Each returns an RxJava Observable of BaseResponse, so nothing is sent until a caller subscribes.
 * The history add and the favourite add take the same four form fields, vodId, playLine, serial
 * and a long duration.
 */
package com.lanlatra.video.api.video;

import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.bean2.SimpleVideo;
import com.lanlatra.bean2.VideoDetail;
import com.lanlatra.bean2.VideoHistory;
import com.lanlatra.bean2.VideoLike;
import com.lanlatra.bean2.VideoTopResult;
import com.lanlatra.bean2.VideoWatchInfo;
import com.lanlatra.video.modules.player.bean2.CanDownload;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * getVideoDetail and recordViews take the video id as a String placed in the path, while most
 * other calls take an int vodId as a field or query. recordViews also sends from as a query
 * parameter on its PUT.
 */
public interface VideoApi {

    /**
     * 视频 - 添加观看历史
     */
    @FormUrlEncoded
    @POST("hisotryAdd")
    Observable<BaseResponse<Void>> addHistory(
            @Field("vodId") int vodId,
            @Field("playLine") int playLine,
            @Field("serial") int serial,
            @Field("duration") long duration
    );

    /**
     * 视频 - 视频历史观看-根据视频id，查询历史
     */
    @GET("hisotryDetail")
    Observable<BaseResponse<VideoHistory>> getHistoryDetail(@Query("vodId") int vodId);

    /**
     * 视频 - 视频详情
     */
    @GET("video/detail/{videoId}.json")
    Observable<BaseResponse<VideoDetail>> getVideoDetail(@Path("videoId") String videoId);

    /**
     * 视频 - 视频收藏-根据视频id，查询收藏详情
     */
    @GET("videoLikeDetail")
    Observable<BaseResponse<VideoLike>> getLikeDetail(@Query("vodId") int vodId);

    /**
     * 视频 - 视频收藏-视频收藏，普通收藏接口
     */
    @FormUrlEncoded
    @POST("videoLikeAdd")
    Observable<BaseResponse<VideoLike>> addLike(
            @Field("vodId") int vodId,
            @Field("playLine") int playLine,
            @Field("serial") int serial,
            @Field("duration") long duration
    );

    /**
     * Fetches a VideoTopResult for the given id, which is placed directly in the path.
     */
    @GET("videolike/{id}")
    Observable<BaseResponse<VideoTopResult>> getVideoTopResult(@Path("id") String id);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL. The three numbers fill one segment joined by underscores: appid a,
     * typeId 3, vodId 42 and size 6 give /a/video/morereco/3_42_6.json.
     */
    @GET("/{appid}/video/morereco/{typeId}_{vodId}_{size}.json")
    Observable<BaseResponse<List<SimpleVideo>>> getMoreRecommend(@Path("appid") String appid,
                                                          @Path("typeId") int typeId,
                                                          @Path("vodId") int vodId,
                                                          @Path("size") int size);

    /**
     * 删除收藏记录
     */
    @DELETE("videoLikeDelete/{ids}")
    Observable<BaseResponse<Void>> deleteLike(@Path("ids") String ids);


    /**
     * 用户中心 -积分消费
     */
    @FormUrlEncoded
    @POST("member/consume/score")
    Observable<BaseResponse<Void>> consumeScore(@Field("type") int type,
                                         @Field("handleId") int handleId);

    /**
     * 获取视频更多信息
     */
    @GET("member/follow")
    Observable<BaseResponse<VideoWatchInfo>> getFollowStatus(@Query("vodId") int vodId);

    /**
     * 用户中心 -关注
     */
    @FormUrlEncoded
    @POST("member/follow")
    Observable<BaseResponse<Void>> followUser(@Field("vodId") int vodId,
                                       @Field("type") int type);

    /**
     * 视频 - 点赞
     * @param id 视频id
     */
    @FormUrlEncoded
    @POST("video/like")
    Observable<BaseResponse<Void>> likeVideo(@Field("id") int id,
                                     @Field("type") int type);

    /**
     * 下载 - 是否有权限下载
     */
    @GET("videodownload")
    Observable<BaseResponse<CanDownload>> getDownloadInfo(@Query("vodId") int vodId);

    /**
     * 提交观看详情
     * @param id 视频id
     * @param from 视频来源
     */
    @PUT("videoviews/{id}")
    Observable<BaseResponse<Void>> recordViews(@Path("id") String id,
                                        @Query("from") String from);
}
