/*
 * Implements RecommendApi on RetrofitModel by building a request on the index RecommendApi
 * Retrofit service, passing it through the base model's schedule() and subscribing the caller's
 * Observer, so results and errors reach the caller only through that Observer. Most calls use
 * getService(), while the follow and focus/fans calls use service() with
 * URLConfig.getUserBaseUrl(). Submitted-video responses pass through filterRecommendVideos before
 * reaching the observer, which shuffles the first page and drops videos recorded in KvStorage.
 */
package com.lanlatra.video.square.recommend

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.bean2.FocusFansStatusBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.index.api.RecommendApi as IndexApi
import com.lanlatra.video.modules.square.bean.SquareRecommendComment
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReply

import app.base.network.retrofit.model.RetrofitModel
import app.base.util.storage.local.kv.KvStorage

import io.reactivex.rxjava3.core.Observer

import java.util.Collections

/**
 * The index package's RecommendApi is imported as IndexApi because its simple name clashes with
 * the RecommendApi interface implemented here; it is the service type this model is parameterised
 * with.
 */
class RecommendApiImpl : RetrofitModel<IndexApi>(), RecommendApi {
    override fun getCommentReplies(
        replyCommentId: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<SquareRecommendCommentReply>>>
    ) {
        schedule(
            getService().getCommentReplies(replyCommentId, page, pageSize)
        ).subscribe(observer)
    }

    override fun addComment(id: Int, content: String, observer: Observer<BaseResponse<Void>>) {
        schedule(getService().addRecommend(id, content)).subscribe(observer)
    }

    override fun getComments(
        id: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<SquareRecommendComment>>>
    ) {
        schedule(getService().getRecommendComments(id, page, pageSize)).subscribe(observer)
    }

    override fun reportComment(id: Int, reason: Int, observer: Observer<BaseResponse<Void>>) {
        schedule(getService().reportRecommend(id, reason)).subscribe(observer)
    }

    override fun deleteComment(id: Int, observer: Observer<BaseResponse<Void>>) {
        schedule(getService().deleteRecommend(id)).subscribe(observer)
    }

    override fun recommendComment(id: Int, islike: Int, observer: Observer<BaseResponse<Void>>) {
        // Comment likes and reply likes share the reportComment service call; the fixed second
        // argument, 1 here and 2 in recommendCommentReply, is the only difference between them.
        schedule(getService().reportComment(id, 1, islike)).subscribe(observer)
    }

    override fun addFavorite(id: Int, userId: Int, observer: Observer<BaseResponse<Void>>) {
        schedule(
            service(URLConfig.getUserBaseUrl())
                .focusMember(id, userId)
        ).subscribe(observer)
    }

    override fun recommendCommentReply(id: Int, islike: Int, observer: Observer<BaseResponse<Void>>) {
        schedule(getService().reportComment(id, 2, islike)).subscribe(observer)
    }

    /**
     * Mutates the response's list in place and returns the same response object; when data is null
     * the run block is skipped and the response passes through unchanged.
     */
    private fun filterRecommendVideos(
        page: Int,
        response: BaseResponse<BasePageBean<VideoRecommendListBean>>
    ): BaseResponse<BasePageBean<VideoRecommendListBean>> {
        // For example, a video with id 42 is dropped when KvStorage holds 42 under key
        // square_video_recommend_id_42, and is kept for any other stored value.
        response.data?.run {
            val list = this.list
            if (page == 1) {
                // Only page 1 is shuffled, so later pages keep server order; the shuffle happens
                // before the removal below, on the same list.
                Collections.shuffle(list)
            }
            // 移除 id 与本地存储中记录值相同的视频
            list.removeAll { it.id == KvStorage.instance.getInt("square_video_recommend_id_${it.id}") }
        }
        return response
    }

    override fun getRecommendVideos(
        page: Int,
        pageSize: Int,
        type: Int,
        observer: Observer<BaseResponse<BasePageBean<VideoRecommendListBean>>>
    ) {
        // The filter is applied in map before schedule(), so the observer receives the already
        // shuffled and filtered response.
        schedule(getService().getRecommends(type, page, pageSize).map {
            filterRecommendVideos(page, it)
        }).subscribe(observer)
    }

    override fun getFocusFansStatus(userId: Int, observer: Observer<BaseResponse<FocusFansStatusBean>>) {
        schedule(service(URLConfig.getUserBaseUrl())
            .getFocusFansStatus(userId)
        ).subscribe(observer)
    }

    /**
     * baseUrl and serviceClass supply the default base URL and the IndexApi service type to the
     * RetrofitModel base.
     */
    override fun baseUrl(): String {
        return URLConfig.getBaseUrl()
    }

    override fun serviceClass(): Class<IndexApi> {
        return IndexApi::class.java
    }

    override fun cancelFollow(id: Int, observer: Observer<BaseResponse<Void>>) {
        // Type 0 cancels, as isLike 0 does for likes.
        schedule(service(URLConfig.getUserBaseUrl()).focusMember(id, 0)).subscribe(observer)
    }

    override fun collectVideo(
        id: Int,
        userId: Int,
        islike: Boolean,
        observer: Observer<BaseResponse<Void>>
    ) {
        schedule(getService().likeRecommend(id, userId)).subscribe(observer)
    }

    override fun praiseVideo(
        id: Int,
        userId: Int,
        islike: Boolean,
        observer: Observer<BaseResponse<Void>>
    ) {
        schedule(getService().likeCommentReply(id, userId)).subscribe(observer)
    }

    override fun deleteReply(commentReplyId: Int, observer: Observer<BaseResponse<Void>>) {
        schedule(
            getService().deleteCommentReply(commentReplyId)
        ).subscribe(observer)
    }

    override fun likeCommentReply(
        commentId: Int,
        likeCommentId: Int,
        islike: Boolean,
        observer: Observer<BaseResponse<Void>>
    ) {
        schedule(
            getService().likeComment(commentId, likeCommentId)
        ).subscribe(observer)
    }

}
