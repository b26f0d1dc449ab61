/*
 * initView wires the list and the favourite button, and loadData asks the presenter for the topic
 * and for video page 1. The presenter answers through showSpecial, showVideos, showFavoriteState
 * and showError. The page counter and the favourite flag are the only state, and every later
 * request is built from them.
 */
package com.lanlatra.video.modules.index.home

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoSpecialColl
import com.lanlatra.video.R

/**
 * A special topic (Int extra "id"): its videos page by page and its favourite switch.
 */
@CreatePresenter(SpecialPresenterImpl::class)
class SpecialActivity : BaseActivity(R.layout.activity_special), SpecialView {
    private val presenter: SpecialPresenterImpl by lazyPresenter()
    private val adapter = VideoAdapter()
    /**
     * Read on first use; a missing extra gives 0.
     */
    private val specialId by lazy { intent.getIntExtra("id", 0) }
    /** Pages shown so far. */
    private var page = 0
    /**
     * Holds 1 or 0. It starts at 0, so the off text shows until showSpecial arrives.
     */
    private var favorite = 0

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.rv_videos)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Asks for the page after the last one received. For example, after pages 1 and 2 have
        // arrived, page is 2 and this requests 3.
        adapter.setOnLoadMoreListener { presenter.loadVideos(specialId, page + 1) }
        // 1 - favorite sends 1 when the state is 0 and 0 when it is 1. The shown state changes
        // only once showFavoriteState reports success.
        setClickListener(R.id.tv_favorite) { presenter.toggleFavorite(specialId, 1 - favorite) }
        showFavorite()
    }

    override fun loadData() {
        presenter.loadSpecial(specialId)
        presenter.loadVideos(specialId, 1)
    }

    override fun showVideos(videos: BasePageBean<SimpleVideo>) {
        // Raised before the list is checked, so an empty last page still advances the counter.
        page++
        adapter.addData(videos.list)
        // An empty page marks the end of the list; any other page completes the load so more can
        // be asked for.
        if (videos.list.isEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showSpecial(special: VideoSpecialColl) {
        favorite = special.isCollection
        showFavorite()
    }

    override fun showFavoriteState(state: Boolean, favorite: Int) {
        // After a failed toggle, the stored and shown state stay as they were.
        if (!state) return
        this.favorite = favorite
        showFavorite()
    }

    override fun showError(error: Throwable?, tag: Any?) {
        // Neither the error nor the tag is inspected: every reported error marks the load-more as
        // failed.
        adapter.loadMoreModule.loadMoreFail()
    }

    private fun showFavorite() {
        findViewById<TextView>(R.id.tv_favorite)
            .setText(if (favorite == 1) R.string.special_favorite_on else R.string.special_favorite_off)
    }

    private class VideoAdapter : CommonRecyclerViewAdapter<SimpleVideo>() {
        override fun getItemLayout(viewType: Int): Int = R.layout.item_special_video

        override fun convert(holder: BaseViewHolder, position: Int, item: SimpleVideo) {
            holder.setText(R.id.tv_title, item.title)
        }
    }
}
