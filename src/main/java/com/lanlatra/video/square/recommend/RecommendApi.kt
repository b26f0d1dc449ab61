/*
 * Declares the callback-style operations for the recommend square: comments and replies can be
 * loaded and paged, posted, reported, liked and deleted, members can be followed, and submitted
 * videos can be listed, liked or collected. No method returns a value; each takes an RxJava
 * Observer that receives the server's BaseResponse. Paged lists arrive wrapped in BasePageBean,
 * and write operations are typed BaseResponse<Void>. Paging methods take page and pageSize, and
 * RecommendApiImpl treats page 1 of the video list specially.
 */
package com.lanlatra.video.square.recommend

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.FocusFansStatusBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.square.bean.SquareRecommendComment
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReply

import io.reactivex.rxjava3.core.Observer

interface RecommendApi {
    /**
     * 获取评论回复
     */
    fun getCommentReplies(
        replyCommentId: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<SquareRecommendCommentReply>>>
    )

    /**
     * 添加评论
     */
    fun addComment(id: Int, content: String, observer: Observer<BaseResponse<Void>>)

    /**
     * 评论列表
     */
    fun getComments(
        id: Int,
        page: Int,
        pageSize: Int,
        observer: Observer<BaseResponse<BasePageBean<SquareRecommendComment>>>
    )

    /**
     * 举报评论
     */
    fun reportComment(id: Int, reason: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * 删除评论
     */
    fun deleteComment(id: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * 评论点赞
     */
    fun recommendComment(id: Int, islike: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * The implementation sends id and userId to focusMember on the user base URL rather than
     * through the default service.
     */
    fun addFavorite(id: Int, userId: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * 评论回复点赞
     */
    fun recommendCommentReply(id: Int, islike: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * 投稿视频列表
     */
    fun getRecommendVideos(
        page: Int,
        pageSize: Int,
        type: Int,
        observer: Observer<BaseResponse<BasePageBean<VideoRecommendListBean>>>
    )

    /**
     * 获取用户关注粉丝信息
     */
    fun getFocusFansStatus(userId: Int, observer: Observer<BaseResponse<FocusFansStatusBean>>)

    /**
     * The implementation shares focusMember with addFavorite, sending 0 where addFavorite sends
     * userId.
     */
    fun cancelFollow(id: Int, observer: Observer<BaseResponse<Void>>)

    /**
     * 收藏
     */
    fun collectVideo(id: Int, userId: Int, islike: Boolean, observer: Observer<BaseResponse<Void>>)

    /**
     * 点赞
     */
    fun praiseVideo(id: Int, userId: Int, islike: Boolean, observer: Observer<BaseResponse<Void>>)

    /**
     * 删除评论回复 commentReplyId
     */
    fun deleteReply(
        commentReplyId: Int,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * 评论点赞
     *
     * @param commentId 评论id
     * @param likeCommentId 点赞评论id
     */
    fun likeCommentReply(
        commentId: Int,
        likeCommentId: Int,
        islike: Boolean,
        observer: Observer<BaseResponse<Void>>
    )

}
