/*
 * Shows the score log in a list that loads page by page on demand. initView wires the adapter's
 * load-more to loadData. Each loadData call asks for the page after the last one shown, and page
 * advances only on success, so a failed page is requested again.
 */
package com.lanlatra.video.score

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.network.retrofit.model.RetrofitModel
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.video.R
import com.lanlatra.video.api.MemberApi
import com.lanlatra.video.score.adapter.ScoreDetailAdapter

/**
 * The signed-in member's score log, page by page.
 */
class ScoreLogActivity : BaseActivity(R.layout.activity_score_log) {
    private val model = object : RetrofitModel<MemberApi>() {
        override fun baseUrl(): String = URLConfig.baseUrl()
    }
    private val adapter = ScoreDetailAdapter()
    /** Pages shown so far. */
    private var page = 0

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.rv_score)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Each load-more event asks for the next page, so reaching the end of the list keeps
        // appending rows.
        adapter.setOnLoadMoreListener { loadData() }
    }

    /**
     * A page shorter than PAGE_SIZE marks the list as ended: 20 rows leave load-more on, while 7
     * rows end it. A failure leaves page unchanged, so the retry asks for the same page.
     */
    override fun loadData() {
        // ptype 0: every row, gains and spending.
        model.schedule(model.getService().getScoreLogs(0, page + 1, PAGE_SIZE)).subscribe(createObserver(success = {
            page++
            adapter.addData(it.data.list)
            if (it.data.list.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd()
            else adapter.loadMoreModule.loadMoreComplete()
        }, fail = {
            adapter.loadMoreModule.loadMoreFail()
        }))
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
