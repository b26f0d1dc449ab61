/*
 * All the comment state runs through the CommentPresenter's callbacks. onVideoLoaded fills the
 * header and starts playback. onVideoCommentsLoaded either replaces or appends rows, depending on
 * page, and updates the count. onLoadFailed picks the full error view or a failed load-more. The
 * video id arrives as a String and is turned into an Int for each comment and dialog call. Results
 * from the reply screen are merged in place by onActivityResult instead of reloading. Dialogs
 * report their own open and close through updateDialogState.
 */
package com.lanlatra.video.modules.player.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadManager
import app.extension.view.bind.bindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dueeeke.videoplayer.player.VideoView
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.bean2.DanmakuBean
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.video.download.server.M3U8HttpProxyServer
import com.lanlatra.video.modules.player.bean2.Comment
import com.lanlatra.video.modules.player.dialog.CommentPostDialog
import com.lanlatra.video.modules.player.dialog.DanmakuEditDialog
import com.lanlatra.video.modules.player.dialog.PlayerSettingsDialog
import com.lanlatra.video.modules.player.dialog.SingleCommentEditDialog
import com.lanlatra.video.modules.player.dialog.SubCommentEditDialog
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.mvp.CommentPresenter
import com.lanlatra.video.mvp.CommentPresenterImpl
import com.lanlatra.video.mvp.CommentView
import com.lanlatra.video.ui.player.adapter.CommentAdapter

/**
 * The video screen (extra "video_id"): the video's name and description above a page-by-page list of its comments.
 * A comment opens its replies (VideoSubCommentListActivity) and takes back what changed there; the comment dialogs
 * write a comment or answer one, and the list reloads after a post. The player plays the first episode; danmaku
 * and the playback speed have their dialogs.
 */
@Route(path = "/player/detail")
@CreatePresenter(CommentPresenterImpl::class)
class VideoDetailActivity : BaseActivity(R.layout.activity_video_detail), CommentView {
    /**
     * A required String extra: the !! throws on first use if it is missing. Each later toInt()
     * throws a NumberFormatException unless the extra holds a plain integer.
     */
    private val videoId: String by unsafeLazy { intent.getStringExtra("video_id")!! }
    private val presenter: CommentPresenter by lazyPresenter()
    private val titleView: TextView by bindView(R.id.tv_title)
    private val descriptionView: TextView by bindView(R.id.tv_description)
    private val commentCountView: TextView by bindView(R.id.tv_comment)
    private val statusLayout: StatusLayout by bindView(R.id.sl_comments)
    private val recyclerView: RecyclerView by bindView(R.id.rv_comments)
    private val videoView: VideoView by bindView(R.id.video_view)
    private val danmakuView: TextView by bindView(R.id.tv_danmaku_list)
    /**
     * The two callbacks route a comment to openReplies and to reply.
     */
    private val adapter = CommentAdapter({ openReplies(it) }, { reply(it) })
    /**
     * The next page to request. refreshComments resets it to 1, and onVideoCommentsLoaded raises
     * it only when the server reports more.
     */
    private var page = 1
    /**
     * The server's count of all comments. A deletion reported by the reply screen lowers it by
     * one, so the header stays right without a reload.
     */
    private var total = 0

    /** The keys of the dialogs now open ("comment", "danmaku_edit"). */
    val openDialogs = HashSet<String>()

    /** Told by a dialog when it opens (closed false) and when it closes. */
    fun updateDialogState(key: String, closed: Boolean) {
        // Works as a set: opening the same key twice stores it once, and closing an absent key
        // changes nothing.
        if (closed) openDialogs -= key else openDialogs += key
    }

    override fun initView() {
        recyclerView.adapter = adapter
        // Uses page, which onVideoCommentsLoaded has already moved past the last loaded page.
        adapter.setOnLoadMoreListener { presenter.loadVideoComments(videoId.toInt(), page, PAGE_SIZE) }
        // Retry reloads both the video and the first page of comments.
        statusLayout.setRetryOnClickListener { loadData() }
        setClickListener(R.id.tv_write_comment) {
            // create may return null, and then nothing is shown. Its callback reloads the comments
            // from page 1.
            SingleCommentEditDialog.create(this, videoId.toInt()) { refreshComments() }?.show()
        }
        setClickListener(R.id.tv_send_danmaku) {
            // The lambda is evaluated when the dialog calls it, so it yields the player's position
            // at that moment, cut to Int, followed by 0. For example, a position of 83456 ms gives
            // [83456, 0].
            DanmakuEditDialog(this, { arrayOf(videoView.currentPosition.toInt(), 0) }, videoId.toInt()).show()
        }
        setClickListener(R.id.iv_player_settings) { PlayerSettingsDialog(this, videoView).show() }
        // Its callback also reloads the comments from page 1.
        setClickListener(R.id.tv_comment) { CommentPostDialog(this, videoId.toInt(), null) { refreshComments() }.show() }
    }

    override fun loadData() {
        // loadVideo takes the raw string id, while the comment calls take it as an Int.
        presenter.loadVideo(videoId)
        refreshComments()
    }

    private fun refreshComments() {
        // Resetting to 1 makes onVideoCommentsLoaded replace the list instead of appending to it.
        page = 1
        presenter.loadVideoComments(videoId.toInt(), page, PAGE_SIZE)
    }

    private fun openReplies(comment: Comment) {
        // The comment goes whole as a Parcelable extra. REQUEST_REPLIES lets onActivityResult pick
        // out the answer.
        startActivityForResult(Intent(this, VideoSubCommentListActivity::class.java).putExtra("comment", comment), REQUEST_REPLIES)
    }

    private fun reply(comment: Comment) {
        // The comment's id goes along with the video id; the callback reloads from page 1.
        SubCommentEditDialog(this, videoId.toInt(), comment.id) { refreshComments() }.show()
    }

    override fun onVideoLoaded(detail: VideoDetail) {
        titleView.text = detail.name
        descriptionView.text = detail.description
        play(detail)
    }

    /** Plays the first episode through the local proxy and queues the next one's playlist for pre-download. */
    private fun play(detail: VideoDetail) {
        // Needs a non-null playLines whose first line holds at least one episode; otherwise this
        // throws. Only that first episode is played.
        val episodes = detail.playLines!![0].episodes
        val url = episodes[0].playUrl
        // the proxy serves playlists; other files play from their own URL
        videoView.url = if (url.contains(".m3u8")) M3U8HttpProxyServer.getInstance().buildProxyUrl(url, null, true) else url
        videoView.start()
        // A video with a single episode queues nothing, because getOrNull(1) returns null.
        episodes.getOrNull(1)?.let { DownloadManager.getInstance().addWaiting(it.playUrl) }
    }

    fun addDanmaku(danmaku: DanmakuBean) {
        // Each danmaku adds one line, so the view's text only grows while the screen is open.
        danmakuView.append(danmaku.content + "\n")
    }

    override fun onDestroy() {
        // Releases the player before the base class tears the activity down.
        videoView.release()
        super.onDestroy()
    }

    override fun onVideoCommentsLoaded(list: List<Comment>, hasMore: Boolean, total: Int) {
        // Taken from every page, so the header follows the server's latest count.
        this.total = total
        commentCountView.text = "评论 $total"
        // Page 1 covers both the first load and refreshComments: the list is replaced and
        // load-more starts over.
        if (page == 1) {
            adapter.setList(list)
            adapter.loadMoreModule.reset()
        } else {
            adapter.addData(list)
        }
        // For example, after page 1 with hasMore true, page becomes 2 for the next load-more. With
        // hasMore false, page stays and the list is marked ended.
        if (hasMore) {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
        // The empty view shows only when nothing is listed after this page, such as an empty first
        // page.
        if (adapter.isEmpty()) statusLayout.showEmpty() else statusLayout.showContent()
    }

    override fun onLoadFailed() {
        // An empty list means the first load failed, so the full error view with its retry shows.
        // Otherwise only the load-more fails, and page is unchanged for another try.
        if (adapter.isEmpty()) statusLayout.showError() else adapter.loadMoreModule.loadMoreFail()
    }

    /** The reply screen answers 11 with "comment_id" for a deleted comment, RESULT_OK with the changed "comment". */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without data there is nothing to merge, so the result is ignored even when the request
        // code matches.
        if (requestCode != REQUEST_REPLIES || data == null) return
        if (resultCode == 11) {
            val id = data.getIntExtra("comment_id", 0)
            // The row is removed and the count lowered only if the comment is listed; an unlisted
            // id leaves both alone.
            adapter.data.firstOrNull { it.id == id }?.let {
                adapter.remove(it)
                // The prefix decrement lowers the stored count before it is shown, so 25 becomes
                // "评论 24".
                commentCountView.text = "评论 ${--total}"
            }
            // Checked whether or not a row was removed, so deleting the last comment switches to
            // the empty view.
            if (adapter.isEmpty()) statusLayout.showEmpty()
        } else if (resultCode == Activity.RESULT_OK) {
            val comment = data.getParcelableExtra<Comment>("comment") ?: return
            val index = adapter.data.indexOfFirst { it.id == comment.id }
            // A comment no longer in the list is dropped without effect.
            if (index < 0) return
            // Replaces the row in place and redraws only that row, leaving the other rows and the
            // page counter untouched.
            adapter.data[index] = comment
            adapter.notifyItemChanged(index)
        }
    }

    companion object {
        /**
         * The page size for every loadVideoComments call made here.
         */
        const val PAGE_SIZE = 10
        /**
         * Ties onActivityResult to the reply screen that openReplies starts.
         */
        private const val REQUEST_REPLIES = 101
    }
}
