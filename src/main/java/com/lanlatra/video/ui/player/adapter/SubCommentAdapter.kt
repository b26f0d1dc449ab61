/*
 * Lists one comment's replies, with the comment itself as an optional header row at position 0.
 * The header exists only while headerViewHolder is non-null. Its holder comes from headerProvider,
 * and it is filled from the current comment, which setComment can replace. Each reply's like
 * CheckBox carries that reply as its tag, so likeClickListener and bindLikeCheckBox read the item
 * from the view. A like changes the item locally first and then goes to the onLike listener. The
 * options button routes to the delete or report listener.
 */
package com.lanlatra.video.ui.player.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.OptionsDialog
import com.lanlatra.basic.util.formatTime
import com.lanlatra.basic.util.startLogin
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentLikeable
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules.player.utils.createReportDialog
import com.lanlatra.video.modules.player.utils.formatCount
import com.lanlatra.video.modules_player.R

/**
 * The replies of one comment, with the comment as a header above them while [headerViewHolder] is set. A reply's
 * click goes to onReplyClick; its "more" button offers delete (own reply) or report (another's).
 */
class SubCommentAdapter(private var comment: Comment, private val onReplyClick: (CommentReply) -> Unit) :
    CommonRecyclerViewAdapter<CommentReply>() {
    /**
     * Only its null-ness is read here, through headerCount; a non-null value adds the header row.
     */
    var headerViewHolder: BaseViewHolder? = null
    private var headerProvider: (() -> BaseViewHolder)? = null
    private var onLike: ((CommentLikeable) -> Unit)? = null
    private var onDeleteReply: ((CommentReply) -> Unit)? = null
    private var onReportReply: ((Int, Int, String) -> Unit)? = null

    /** Likes or unlikes the CommentLikeable in the clicked CheckBox's tag (signed in only) and tells the listener. */
    val likeClickListener = View.OnClickListener { v ->
        val item = v.tag as CommentLikeable
        // When signed out, rebinding from the unchanged item undoes the toggle the CheckBox made
        // on its own, and then login opens.
        if (!User.isLogin()) {
            bindLikeCheckBox(v as CheckBox)
            return@OnClickListener v.context.startLogin()
        }
        // The toggle is local first: isLike 0 with like 5 becomes 1 and 6, and a second click
        // gives 0 and 5 again. The server hears of it only through onLike.
        item.isLike = if (item.isLike == 1) 0 else 1
        item.like += if (item.isLike == 1) 1 else -1
        bindLikeCheckBox(v as CheckBox)
        onLike?.invoke(item)
    }

    fun setComment(comment: Comment) {
        // Swaps the header's data without rebinding; the new comment appears on the header's next
        // bind.
        this.comment = comment
    }

    fun bindHeader(holder: BaseViewHolder) {
        holder.setText(R.id.tv_nickname, comment.nickname)
        holder.setText(R.id.tv_content, comment.content)
        holder.setText(R.id.tv_time, formatTime(comment.createdAt))
        // 共N条回复 reads as N replies in all.
        holder.setText(R.id.tv_reply_total, "共${comment.replyTotal}条回复")
    }

    fun setHeaderProvider(provider: () -> BaseViewHolder) {
        headerProvider = provider
    }

    /** Shows the like count and mark of the CommentLikeable in the box's tag. */
    fun bindLikeCheckBox(box: CheckBox) {
        val item = box.tag as CommentLikeable
        box.text = formatCount(item.like)
        // The box is checked only when isLike is exactly 1.
        box.isChecked = item.isLike == 1
    }

    fun setOnLikeListener(listener: (CommentLikeable) -> Unit) {
        onLike = listener
    }

    fun setOnDeleteReplyListener(listener: (CommentReply) -> Unit) {
        onDeleteReply = listener
    }

    fun setOnReportReplyListener(listener: (replyId: Int, type: Int, content: String) -> Unit) {
        onReportReply = listener
    }

    override val headerCount: Int
        get() = if (headerViewHolder == null) 0 else 1

    /**
     * When present, the header takes position 0 with type HEADER; every reply row has type 0.
     */
    override fun getItemViewType(position: Int): Int = if (position < headerCount) HEADER else 0

    override fun getItemLayout(viewType: Int): Int = R.layout.item_sub_comment

    /**
     * A HEADER holder comes from headerProvider, so setHeaderProvider must be called before a
     * header row is created, or the !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == HEADER) headerProvider!!() else super.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Header positions skip convert; all other positions go to the base class's binding.
        if (position < headerCount) bindHeader(holder) else super.onBindViewHolder(holder, position)
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: CommentReply) {
        holder.setText(R.id.tv_nickname, item.nickname)
        val parent = item.parent
        // A reply to another reply shows as 回复 name：text, meaning reply to name: text.
        holder.setText(R.id.tv_content, if (parent == null) item.content else "回复 ${parent.nickname}：${item.content}")
        // Reply rows show updateTime, while the header shows createdAt.
        holder.setText(R.id.tv_time, formatTime(item.updateTime))
        val like = holder.itemView.findViewById<CheckBox>(R.id.cb_reply_like)
        // The tag is set before bindLikeCheckBox and the click listener read it, so a recycled
        // view always points at the reply now bound.
        like.tag = item
        bindLikeCheckBox(like)
        like.setOnClickListener(likeClickListener)
        holder.setOnItemClick { onReplyClick(item) }
        holder.itemView.findViewById<View>(R.id.iv_reply_multi).setOnClickListener { showReplyOptions(it.context, item) }
    }

    private fun showReplyOptions(context: Context, reply: CommentReply) {
        // Signed-out users go to login instead of seeing the options.
        if (!User.isLogin()) return context.startLogin()
        // A reply whose memberId matches the current user gets a single delete item. Any other
        // reply gets the report dialog, and the id of the chosen item is passed on as the report
        // type.
        if (reply.memberId == User.getCurrentUser().id) {
            OptionsDialog(context).apply {
                addItem(OptionsDialog.Item().apply {
                    setText(R.string.delete)
                    setOnClickListener {
                        onDeleteReply?.invoke(reply)
                        dismiss()
                    }
                })
                show()
            }
        } else {
            createReportDialog(context).apply {
                setOnItemClickListener { _, item ->
                    onReportReply?.invoke(reply.id, item.id, reply.content)
                    dismiss()
                }
                show()
            }
        }
    }

    companion object {
        private const val HEADER = 1
    }
}
