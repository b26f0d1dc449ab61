/*
 * Sends a danmaku for a play position in an episode through DanmakuModel, then reports the outcome
 * to DanmakuView: success with the server's data, or failure with null.
 */
package com.lanlatra.video.mvp

import android.content.Context
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.video.api.DanmakuApi
import common.network.retrofit.mvp.model.BaseRetrofitModel

class DanmakuModel : BaseRetrofitModel<DanmakuApi>() {
    override fun baseUrl(): String = URLConfig.baseUrl()
}

/** A failure is toasted and reported to the view as not sent. */
class DanmakuPresenterImpl(context: Context) : BasePresenter<DanmakuModel, DanmakuView>(context), DanmakuPresenter {

    override fun createModel(): DanmakuModel = DanmakuModel()

    override fun sendDanmaku(content: String, time: Int, videoId: Int, serial: Int) {
        // model.call subscribes on the io thread and observes on the main thread, so both
        // onDanmakuSent branches run on the main thread.
        model.call { sendDanmaku(content, time, videoId, serial) }.subscribe(createObserver(success = {
            view.onDanmakuSent(true, it.data)
        }, fail = {
            view.onDanmakuSent(false, null)
        }))
    }
}
