/*
 * Binds each Comment to an item_comment row: the nickname, the text, the formatted creation time
 * and a line of reply and like counts. The row and the reply button each have their own click
 * target.
 */
package com.lanlatra.video.ui.player.adapter

import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.util.formatTime
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules_player.R

/** A video's comments: a click opens the comment, its reply button answers it. */
class CommentAdapter(private val onClick: (Comment) -> Unit, private val onReply: (Comment) -> Unit) :
    CommonRecyclerViewAdapter<Comment>() {
    override fun getItemLayout(viewType: Int): Int = R.layout.item_comment

    override fun convert(holder: BaseViewHolder, position: Int, item: Comment) {
        holder.setText(R.id.tv_nickname, item.nickname)
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_time, formatTime(item.createdAt))
        // The line reads in Chinese as N replies · M likes. For example, replyTotal 3 and like 12
        // give 3条回复 · 12赞.
        holder.setText(R.id.tv_reply_total, "${item.replyTotal}条回复 · ${item.like}赞")
        holder.setOnItemClick { onClick(item) }
        // The reply button has its own listener, so tapping it calls onReply instead of the row's
        // onClick.
        holder.itemView.findViewById<android.view.View>(R.id.tv_reply).setOnClickListener { onReply(item) }
    }
}
