package com.lanlatra.video.square.recommend

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.bean2.FocusFansStatusBean
import com.lanlatra.video.modules.square.bean.SquareRecommendComment
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReply
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReplyMore

/**
 * Every method has an empty default body, so an implementer overrides only the callbacks it needs
 * and the rest do nothing.
 */
interface SquareCommentView : BaseView {

    /**
     * 评论回复
     *
     * @param replyMore 评论更多实体
     * @param list 评论回复列表
     * @param isLoadMore 是否是加载更多
     */
    fun onRepliesLoaded(
        replyMore: SquareRecommendCommentReplyMore,
        list: List<SquareRecommendCommentReply>,
        isLoadMore: Boolean
    ) {
    }

    /**
     * 评论列表
     *
     * @param isLoadMore 是否是加载更多
     * @param bean 评论分页列表
     */
    fun onCommentsLoaded(isLoadMore: Boolean, bean: BasePageBean<SquareRecommendComment>?) {}

    /**
     * 加载状态
     */
    fun onLoadingChanged(loading: Boolean) {}

    /**
     * 用户(关注/粉丝)状态
     */
    fun onFocusStatusLoaded(focusFansStatusBean: FocusFansStatusBean) {}

    /**
     * 评论回复
     *
     * @param replyBean 回复实体
     */
    fun onReplyLoaded(replyBean: SquareRecommendCommentReply) {}

    /**
     * 评论点赞
     *
     * @param commentId 评论id
     * @param isLiked 是否点赞
     */
    fun onCommentLikeChanged(commentId: Int, position: Int, isLiked: Boolean) {}

    /**
     * 评论回复加载更多
     *
     * @param replyMore 加载更多实体
     */
    fun onReplyMoreLoaded(replyMore: SquareRecommendCommentReplyMore) {}
}
