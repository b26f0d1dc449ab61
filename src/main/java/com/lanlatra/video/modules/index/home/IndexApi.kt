/*
 * Declares the index screen's network calls, each handing its result to an RxJava Observer instead
 * of returning it, so callers get success or error through the observer they pass in. Most
 * responses come wrapped in BaseResponse, and paged lists are also wrapped in BasePageBean;
 * getHomeData alone delivers IndexHomeData unwrapped.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.ClassType
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.bean2.PopularizeInfo
import com.lanlatra.bean2.SearchRecommend
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoLike
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.bean2.ActivityReportResult
import com.lanlatra.video.modules.index.bean2.AdActivity
import com.lanlatra.video.modules.index.bean2.HomeRecommendSimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeData
import com.lanlatra.video.modules.index.bean2.IndexHomeRecommendData
import com.lanlatra.video.modules.index.bean2.VideoStoreFilters
import io.reactivex.rxjava3.core.Observer

interface IndexApi {
    /**
     * Unlike the other calls, the observer receives IndexHomeData directly, with no BaseResponse
     * wrapper.
     */
    fun getHomeData(type: Int, page: Int, observer: Observer<IndexHomeData>)

    fun getAdActivities(observer: Observer<BaseResponse<List<AdActivity>>>)

    fun getPopularizeInfo(observer: Observer<BaseResponse<PopularizeInfo>>)

    fun getHomeRecommend(observer: Observer<BaseResponse<IndexHomeRecommendData>>)
	
    /**
     * The three filters are plain Ints, while searchVideos takes its filters as nullable Strings.
     */
    fun fetchFilteredVideos(
        tclass: Int,
        vArea: Int,
        vYear: Int,
        page: Int,
        observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    )
	
    fun fetchHomeRecommend(
        tcode: String,
        pn: Int,
        ps: Int,
        observer: Observer<BaseResponse<BasePageBean<HomeRecommendSimpleVideo>>>
    )

    /**
     * The response body is Void, so the observer learns only whether the call succeeded;
     * recordVisit works the same way.
     */
    fun updateVideoStatus(
        videoId: Int,
        state: Int,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * Every filter here may be null; page and pageSize are required, and the results arrive as one
     * page of SimpleVideo.
     */
    fun searchVideos(
        keyword: String?,
        videoArea: String?,
        videoType: String?,
        videoYear: String?,
        order: String?,
        lang: String?,
        letter: String?,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    )
	
    fun getClassTypes(observer: Observer<BaseResponse<List<ClassType>>>)
    fun getClassTypesByParent(
        parentId: String,
        observer: Observer<BaseResponse<List<ClassType>>>
    )

    fun reportActivity(id: Int, result: Observer<BaseResponse<ActivityReportResult>>)
	
    fun checkUpdate(observer: Observer<BaseResponse<UpdateBean>>)
    fun getSearchRecommends(observer: Observer<BaseResponse<BasePageBean<SearchRecommend>>>)
    /**
     * state is a Boolean here, whereas updateVideoStatus takes its state as an Int.
     */
    fun likeVideo(
        videoId: Int,
        episodeId: Int,
        source: Int,
        episodeUid: Long,
        state: Boolean,
        observer: Observer<BaseResponse<VideoLike>>
    )
    /**
     * source is the only nullable parameter; the result is a page of SimpleVideo, like the search
     * calls.
     */
    fun fetchVideoList(
        id: Int,
        source: Int?,
        sourceId: Int,
        episodeId: Int,
        observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    )
    fun recordVisit(id: Int, observer: Observer<BaseResponse<Void>>)
    fun getMessageCount(observer: Observer<BaseResponse<MessageCountType>>)

    fun getStoreFilters(observer: Observer<BaseResponse<VideoStoreFilters>>)
}
