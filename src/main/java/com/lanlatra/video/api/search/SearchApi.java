/*
 * Declares Retrofit endpoints for search and discovery: keyword search, top-level categories, a
 * video count, hot searches, recommendations and rank lists. The hot, recommend and rank calls
 * fetch .json paths built from the app id, and for ranks also from the type, sort and page. Their
 * arguments therefore go into the path rather than the query string.
 */
package com.lanlatra.video.api.search;

import com.lanlatra.basic.bean.BasePageBean;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.bean2.ClassType;
import com.lanlatra.bean2.SearchRecommend;
import com.lanlatra.video.modules.search.bean.Count;
import com.lanlatra.video.modules.search.bean.NewVideoBean;
import com.lanlatra.video.modules.search.bean.SearchBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * In search, typeId is a boxed Integer so a caller can pass null, and Retrofit then leaves that
 * query parameter out of the request.
 */
public interface SearchApi {

    /**
     * 搜索 - 获取搜索结果
     */
    @GET("index/search")
    Observable<BaseResponse<BasePageBean<SearchBean>>> search(
            @Query("pageIndex") int pageIndex,
            @Query("typeId") Integer typeId,
            @Query("wd") String wd,
            @Query("limit") int limit,
            @Query("type") int type
    );

    /**
     * 首页 - 大分类
     */
    @GET("index/type")
    Observable<BaseResponse<List<ClassType>>> getIndexTypes(@Query("from") String from);

    /**
     * Takes no arguments and returns a single Count object.
     */
    @GET("findvideo/count")
    Observable<BaseResponse<Count>> getVideoCount();

    /**
     * 搜索页 - 近期热搜
     */
    @GET("search/{appId}/hot.json")
    Observable<BaseResponse<BasePageBean<NewVideoBean>>> getHotSearch(@Path("appId") String appId);

    /**
     * 搜索页 - 猜你想看
     */
    @GET("search/{appId}/reco.json")
    Observable<BaseResponse<BasePageBean<SearchRecommend>>> getSearchRecommend(@Path("appId") String appId);

    /**
     * 视频排行榜
     */
    @GET("{appid}/rank/{typeId}/{sort}/{page}.json")
    Observable<BaseResponse<BasePageBean<NewVideoBean>>> getRankVideos(
            @Path("appid") String appId,
            @Path("typeId") int typeId,
            @Path("sort")String sort,
            @Path("page")int page
            );
}
