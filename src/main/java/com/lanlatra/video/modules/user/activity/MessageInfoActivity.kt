/*
 * Shows one message's detail: loadData asks MessagePresenter for the message whose id came in the
 * intent, and the presenter answers through the MessageView callbacks. onMessageDetail fills the
 * title, content and time, shows or hides the video card, then switches statusLayout to its
 * content. onLoadError switches statusLayout to its error state, whose retry action calls loadData
 * again. The video card is bound through a BaseViewHolder made on first use, and a click on it
 * opens the player through VideoClickListener.
 */
package com.lanlatra.video.modules.user.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.extension.view.bind.bindView
import app.video.text.episodeText
import app.video.text.tagText
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.formatTime
import com.lanlatra.basic.util.placeholderDrawable
import com.lanlatra.basic.util.simpleLazy
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.video.modules.user.bean.MessageDetail
import com.lanlatra.video.modules.user.mvp.MessagePresenter
import com.lanlatra.video.modules.user.mvp.MessagePresenterImpl
import com.lanlatra.video.modules.user.mvp.MessageView
import com.lanlatra.video.modules_user.R

@CreatePresenter(MessagePresenterImpl::class)
class MessageInfoActivity : BaseActivity(R.layout.activity_message_info), MessageView {

    private val statusLayout by bindView<StatusLayout>(R.id.sl)
    private val presenter by lazyPresenter<MessagePresenter>()
    /**
     * A missing "_id" extra leaves the id at 0, and 0 is still sent to the presenter.
     */
    private val messageId by simpleLazy { intent.getIntExtra("_id", 0) }
    private val titleView by bindView<TextView>(R.id.tv_message_title)
    private val contentView by bindView<TextView>(R.id.tv_content)
    private val timeView by bindView<TextView>(R.id.tv_time)
    /**
     * Wraps the video card view once and reuses that holder for every detail shown.
     */
    private val videoInfoHolder by simpleLazy {
        BaseViewHolder(findViewById(R.id.rl_video_info))
    }

    override fun loadData() {
        presenter.getMessageDetail(messageId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusLayout.setRetryOnClickListener {
            loadData()
        }
    }

    override fun onLoadError(e: Throwable, model: Any?) {
        statusLayout.showError()
    }

    override fun onMessageDetail(detail: MessageDetail) {
        titleView.text = detail.title
        contentView.text = detail.content
        // the message time is given in seconds
        timeView.text = formatTime(detail.time * 1000L)
        val video = detail.video
        // Visibility is set in both branches, so the card follows the latest detail whatever state
        // an earlier call left it in.
        if (video != null) {
            videoInfoHolder.itemView.setVisibility(View.VISIBLE)
            videoInfoHolder.loadImage(R.id.iv_video_cover, video.cover) {
                centerCrop()
                placeholder(context.placeholderDrawable())
            }
            videoInfoHolder.setText(R.id.tv_video_title, video.title)
            videoInfoHolder.setText(R.id.tv_video_tag, video.tagText())
            videoInfoHolder.setText(R.id.tv_video_actor, video.actor)
            videoInfoHolder.setText(R.id.tv_video_episode, video.episodeText())
            videoInfoHolder.setText(R.id.tv_video_score, context.getString(R.string.fraction, video.score.toString()))
            videoInfoHolder.setOnItemClick(VideoClickListener(video, this))
        } else {
            videoInfoHolder.itemView.setVisibility(View.GONE)
        }
        statusLayout.showContent()
    }
}
