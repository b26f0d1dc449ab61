package com.lanlatra.video.api.video;

import com.lanlatra.basic.bean.BasePageBean;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.bean2.SimpleVideo;
import com.lanlatra.bean2.UpmanDetail;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpmanApi {
    /**
     * 发现 - up主 - 基本信息
     */
    @GET("upman")
    Observable<BaseResponse<UpmanDetail>> getUpman(@Query("id") int id);

    /**
     * 视频 - up主视频
     * @param upmanId   up主id
     * @param pageIndex 页码
     * @param pageSize  条数
     * @param sortType  排序方式
     */
    @GET("videoupman")
    Observable<BaseResponse<BasePageBean<SimpleVideo>>> listUpmanVideos(
            @Query("upmanId") int upmanId,
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("sortType") int sortType,
            @Query("sort") int sort
    );
}
