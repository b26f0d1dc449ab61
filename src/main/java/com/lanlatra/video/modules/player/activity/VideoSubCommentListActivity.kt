/*
 * Shows one comment with its paged replies and lets the user reply, like, delete or report, then
 * hands any change back to the caller when the screen closes. initView reads the Comment from the
 * intent extra "comment", wires SubCommentAdapter and the presenter, and loads the first page. The
 * presenter answers through the CommentView overrides. Shared state ties the methods together:
 * page and refreshing drive paging, and replying, replyId and replyUser are packed by
 * showReplyTarget into the send button's tag. commentChanged and commentDeleted decide what finish
 * returns, and the header view moves between the adapter and the empty container as the
 * StatusLayout status changes.
 */
package com.lanlatra.video.modules.player.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.OptionsDialog
import com.lanlatra.basic.global.GlobalNotifier
import com.lanlatra.basic.global.subscribeEvent
import com.lanlatra.basic.global.subscribeValue
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.SimpleTextWatcher
import com.lanlatra.basic.util.dpToPx
import com.lanlatra.basic.util.getDrawableCompat
import com.lanlatra.basic.util.hideSoftInput
import com.lanlatra.basic.util.removeFromParent
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.startLogin
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.video.mvp.CommentPresenter
import com.lanlatra.video.mvp.CommentPresenterImpl
import com.lanlatra.video.mvp.CommentView
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.bean2.CommentReply
import com.lanlatra.video.modules.player.utils.createReportDialog
import com.lanlatra.video.modules.player.utils.formatCount
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.ui.player.adapter.SubCommentAdapter

import app.extension.view.bind.bindView

/**
 * The activity implements CommentView, so every presenter result comes back through the overrides
 * below.
 */
@CreatePresenter(CommentPresenterImpl::class)
class VideoSubCommentListActivity : BaseActivity() ,CommentView{
    /**
     * Assigned once in initView from the intent and later replaced as a whole by onCommentUpdated;
     * any read before initView throws.
     */
    private lateinit var mComment: Comment
    private lateinit var mAdapter: SubCommentAdapter
    /**
     * Stays true from resetAndRefresh until the next onCommentsLoaded, which then replaces the
     * list instead of appending to it.
     */
    private var refreshing: Boolean = false

    /**
     * Restarts paging. For example, after three loaded pages, page drops back to 1 and the answer
     * replaces every row.
     */
    private fun resetAndRefresh(){
        refreshing = true
        page = 1
        loadComments()
    }

    /**
     * Each call replaces the previous click listener, so the login state at call time decides the
     * behaviour. When logged in, a tap clears the reply target, so the reply goes to the main
     * comment.
     */
    private fun bindReplyClick(){
        if (User.isLogin()) {
            inputEditText.setOnClickListener {
                replying = false
                replyId = null
                replyUser = null
                showReplyTarget()
            }
        } else {
            inputEditText.setOnClickListener {
                context.startLogin()
            }
        }
    }

    /**
     * Clearing the text also disables send through the watcher from setupInput. The reload from
     * page 1 makes the new reply appear.
     */
    override fun onCommentPublished() {
        commentChanged = true
        context.showToast(R.string.publish_comment_success)
        inputEditText.setText(null)
        resetAndRefresh()
    }

    /**
     * The error page is shown only when no rows exist yet; otherwise only the load-more footer
     * fails and the loaded rows stay.
     */
    override fun onLoadFailed() {
        if (mAdapter.isEmpty()) {
            statusLayout.showError()
        } else {
            mAdapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun showReplyTarget() {
        // The hint is a fixed prefix plus the replied user's nickname, falling back to the comment
        // author when no reply is targeted.
        inputEditText.hint = "\u56de\u590d ${(replyUser ?: mComment.user).nickname}"
        // sendReply reads this two-element tag; a null replyId is stored as 0.
        sendButton.tag = arrayOf<Any>(replyId ?: 0, replying)
        sendButton.setVisibility(View.VISIBLE)
        likeCheckBox.setVisibility(View.GONE)
    }

    override fun onCommentsLoaded(
        list: List<CommentReply>,
        hasMore: Boolean,
        total: Int
    ) {
        // The header is rebound only when the server's total differs from the cached count.
        if (mComment.replyTotal != total) {
            mComment.replyTotal = total
            mAdapter.bindHeader(mHeaderViewHolder)
        }
        // A refresh replaces the rows and resets load-more; any other load appends the page.
        if (refreshing) {
            mAdapter.setList(list)
            mAdapter.loadMoreModule.reset()
            refreshing = false
        } else {
            mAdapter.addData(list)
        }
        if(mAdapter.isEmpty()) {
            statusLayout.showEmpty()
        } else {
            statusLayout.showContent()
            // page advances only when more exist. For example, page 1 with hasMore true makes the
            // next loadComments ask for page 2, while hasMore false leaves page unchanged and ends
            // load-more.
            if (!hasMore) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                page++
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun sendReply(tag: Array<*>) {
        // The send button's tag, set by showReplyTarget, holds the reply id at 0 and whether a reply
        // is answered at 1. When the Boolean is false, the reply id is sent as null.
        val replyId = tag[0] as Int
        val isReply = tag[1] as Boolean
        // The text is trimmed before publishing; the send button is enabled only for non-blank
        // text.
        presenter.publishReply(
            this.mComment.id, if (isReply) replyId else null, inputEditText.text.toString().trim()
        )
    }

    /**
     * The hint always names the comment author here. Send becomes INVISIBLE, keeping its space,
     * and the like box is shown. When a reply row is tapped, showReplyTarget runs right after this
     * and overrides the hint and the buttons.
     */
    private fun showReplyHint() {
        val user = this.mComment.user
        inputEditText.hint = "\u56de\u590d ${user.nickname}"
        inputEditText.setCompoundDrawables(writeIcon, null, null, null)
        sendButton.setVisibility(View.INVISIBLE)
        likeCheckBox.setVisibility(View.VISIBLE)
    }


    /**
     * The dialog offers a single delete option; its outcome arrives in onCommentDeleted.
     */
    private fun showDeleteDialog(item: Comment) {
        OptionsDialog(context).apply {
            val builder = OptionsDialog.Item()
            builder.setText(R.string.delete)
            builder.setOnClickListener {
                presenter.deleteComment(item.id)
                dismiss()
            }
            addItem(builder)
            show()
        }
    }

    /**
     * The chosen item's id is sent as the report type together with the comment's text.
     */
    private fun showReportDialog(comment: Comment) {
        createReportDialog(this).apply {
            setOnItemClickListener { _, item ->
                val type = item.id
                presenter.reportComment(comment.id, type, comment.content)
                dismiss()
            }
            show()
        }
    }

    /**
     * Pushes mComment into the adapter and the header, and mirrors its like count and state into
     * the bottom checkbox. isLike equal to 1 means checked; any other value means unchecked.
     */
    private fun bindComment() {
        mAdapter.setComment(mComment)
        mAdapter.bindHeader(mHeaderViewHolder)
        likeCheckBox.text = formatCount(mComment.like)
        likeCheckBox.isChecked = mComment.isLike == 1
        likeCheckBox.tag = mComment
    }

    private fun onEmptyStateChanged() {
        bindReplyClick()
    }

    /**
     * Both layout listeners run on every layout pass. They re-run bindReplyClick only while the
     * status is content or empty, so the click listener is re-set often. The direct call covers
     * the first state.
     */
    private fun setupInput() {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            if (statusLayout.status != StatusLayout.STATUS_CONTENT) {
                return@addOnGlobalLayoutListener
            }
            onEmptyStateChanged()
        }
        statusLayout.viewTreeObserver.addOnGlobalLayoutListener {
            if (statusLayout.status != StatusLayout.STATUS_EMPTY) {
                return@addOnGlobalLayoutListener
            }
            onEmptyStateChanged()
        }
        onEmptyStateChanged()
        val textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                sendButton.isEnabled = !s.isNullOrBlank()
            }
        }
        inputEditText.addTextChangedListener(textWatcher)
        // Runs the watcher once so the send button starts in the right enabled state for the
        // current text.
        textWatcher.afterTextChanged(inputEditText.text)
    }

    override fun getLayoutId(): Int = R.layout.activity_sub_comment_list

    private val emptyContainer: LinearLayout by bindView(R.id.ll_empty_container)
    private val recyclerView: RecyclerView by bindView(R.id.rv_comment)
    private val inputLayout: LinearLayout by bindView(R.id.ll_input)
    private val inputEditText: EditText by bindView(R.id.et_input)
    private val sendButton: SimpleTextView by bindView(R.id.tv_send)
    private val likeCheckBox: CheckBox by bindView(R.id.cb_like)

    /**
     * Created on first use. The same holder moves between the adapter and the empty container.
     */
    private val mHeaderViewHolder: BaseViewHolder by unsafeLazy {
        BaseViewHolder(findViewById<View>(R.id.cl_comment_header))
    }
    private val statusLayout: StatusLayout by bindView(R.id.sl)
    private val nestedScrollView: NestedScrollView by bindView(R.id.nsv)

    private val presenter: CommentPresenter by lazyPresenter()
    /**
     * The drawable is given 12dp square bounds, which setCompoundDrawables requires.
     */
    private val writeIcon: Drawable by unsafeLazy {
        context.getDrawableCompat(R.drawable.ic_comment_write).apply {
            val size = context.dpToPx(12f)
            setBounds(0, 0, size, size)
        }
    }



    /**
     * The fresh comment's reply count is replaced by the local one. The intent extra is updated so
     * the activity's intent carries the latest comment.
     */
    override fun onCommentUpdated(comment: Comment) {
        comment.replyTotal = mComment.replyTotal
        mComment = comment
        intent.putExtra("comment", comment)
        bindComment()
    }

    /**
     * Only a successful delete sets both flags; finish then returns code 11 with the id.
     */
    override fun onCommentDeleted(success: Boolean) {
        if (success) {
            commentChanged = true
            commentDeleted = true
            finish()
        }
    }

    /**
     * The row is removed and the count lowered at once, then page 1 is reloaded, which replaces
     * the list when it arrives.
     */
    override fun onReplyDeleted(
        replyBean: CommentReply
    ) {
        context.showToast(R.string.delete_success)
        mAdapter.remove(replyBean)
        if (mAdapter.isEmpty()) {
            mAdapter.notifyDataSetChanged()
            statusLayout.showEmpty()
        }
        mComment.replyTotal = mComment.replyTotal - 1
        mAdapter.bindHeader(mHeaderViewHolder)
        resetAndRefresh()
        commentChanged = true
    }

    /**
     * Deletion takes priority and returns code 11 with "comment_id". Otherwise the comment is
     * returned with RESULT_OK if this screen or the comment marked a change. With neither, no
     * result is set.
     */
    override fun finish() {
        if (commentDeleted) {
            setResult(11, Intent().apply {
                putExtra("comment_id", mComment.id)
            })
        } else if (commentChanged || mComment.changed){
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("comment", mComment)
            })
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 102, RESULT_OK copies only the like state. Code 11 is the same deletion code
        // this screen sends, so it flags the deletion and closes.
        if (requestCode == 102) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val comment = data?.getParcelableExtra<Comment>("comment")
                    if (comment != null) {
                        mComment.like = comment.like
                        mComment.isLike = comment.isLike
                        mAdapter.bindHeader(mHeaderViewHolder)
                        commentChanged = true
                    }
                }
                11 -> {
                    commentDeleted = true
                    finish()
                }
            }
        }
    }

     /**
      * Asks for the current page, 10 replies per page.
      */
     override fun loadComments() {
        presenter.loadReplies(mComment.id,page,10)
    }

    /**
     * This is the next page to request; it is reset to 1 by resetAndRefresh.
     */
    private var page = 1

    private var replyId:Int? = null

    private var replying: Boolean = false

    private var replyUser: CommentReply.ReplyUser? = null

    /**
     * When set, finish returns the comment with RESULT_OK.
     */
    private var commentChanged: Boolean = false

    private var commentDeleted: Boolean = false

    override fun allowSwipeBack(): Boolean = false

    override fun initView() {
        // The comment must be read before the adapter is built and bindComment runs; a missing
        // extra throws here.
        mComment = intent.getParcelableExtra<Comment>("comment")!!
        // Tapping a reply row targets that reply when logged in; otherwise it opens login.
        mAdapter = SubCommentAdapter(mComment) { replyBean ->
            if (User.isLogin()) {
                replyUser = replyBean.user
                replying = true
                replyId = replyBean.id
                showReplyHint()
                showReplyTarget()
            } else {
                context.startLogin()
            }
        }
        bindComment()
        likeCheckBox.setOnClickListener(mAdapter.likeClickListener)


        mAdapter.bindLikeCheckBox(likeCheckBox)

        // The like target is dispatched by type: the main comment or a reply.
        mAdapter.setOnLikeListener {
            when (it) {
                is Comment -> {
                    presenter.likeComment(it.id, it.isLike)
                }
                is CommentReply -> {
                    presenter.likeReply(it.id, it.isLike, true)
                }
            }
        }

        // The adapter gets the same header holder each time it asks.
        mAdapter.setHeaderProvider{mHeaderViewHolder}

        mAdapter.setOnDeleteReplyListener {
            presenter.deleteReply(it)
        }

        mAdapter.setOnReportReplyListener { replyId, type, content ->
            presenter.reportReply(replyId, type, content)
        }

        recyclerView.adapter = mAdapter

        mAdapter.setOnLoadMoreListener {
            loadComments()
        }


        statusLayout.setAnimable(false)

        // In the content state the header becomes the adapter's header. In any other state it is
        // moved to index 0 of the empty container. removeFromParent comes first because a view can
        // have only one parent. The input bar shows only for the content and empty states.
        statusLayout.setOnStatusChangedListener { status ->
            if (status == StatusLayout.STATUS_CONTENT) {
                nestedScrollView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                if (mAdapter.headerViewHolder == null) {
                    mHeaderViewHolder.itemView.removeFromParent()
                    mAdapter.headerViewHolder = mHeaderViewHolder
                    mAdapter.notifyDataSetChanged()
                }
            } else {
                nestedScrollView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                if (mAdapter.headerViewHolder != null) {
                    mAdapter.headerViewHolder = null
                    mAdapter.notifyDataSetChanged()
                    mHeaderViewHolder.itemView.removeFromParent()
                    emptyContainer.addView(mHeaderViewHolder.itemView, 0)
                }
            }
            val needHide = status != StatusLayout.STATUS_CONTENT && status != StatusLayout.STATUS_EMPTY
            inputLayout.visibility = if (needHide) View.GONE else View.VISIBLE
        }

        statusLayout.setRetryOnClickListener {
            loadComments()
        }

        // Hides the keyboard, then publishes using the target stored in the tag.
        sendButton.setOnClickListener {
            inputEditText.hideSoftInput()
            sendReply(it.tag as Array<*>)
        }
        setupInput()
        // A User event rebinds the input click for the new login state and reloads from page 1.
        subscribeEvent(User::class.java, GlobalNotifier.Listener<User> {
            bindReplyClick()
            resetAndRefresh()
        })
        // Own comment opens delete, another user's comment opens report, and a logged-out user is
        // sent to login.
        setClickListener(R.id.iv_multi) {
            if (User.isLogin()) {
                if (mComment.memberId == User.getCurrentUser().id) {
                    showDeleteDialog(mComment)
                } else {
                    showReportDialog(mComment)
                }
            } else {
                startLogin()
            }
        }

        // On logout a displayed like is cleared locally. On login the comment detail is reloaded
        // so the like state matches the user.
        subscribeValue(User::class.java, {
            if (it == null) {
                if (mComment.isLike == 1) {
                    mComment.isLike = 0
                    bindComment()
                }
            } else {
                presenter.loadCommentDetail(mComment.id)
            }
        }, false)
        // The first detail load happens only when logged in.
        if (User.isLogin()) {
            presenter.loadCommentDetail(mComment.id)
        }

        // Sets the default hint and buttons, then requests page 1.
        showReplyHint()
        loadComments()
    }
}
