package com.lanlatra.video.mvp

import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.bean2.DanmakuBean

interface DanmakuView : BaseView {
    /** data is the sent danmaku, null on failure. */
    fun onDanmakuSent(success: Boolean, data: DanmakuBean?)
}
