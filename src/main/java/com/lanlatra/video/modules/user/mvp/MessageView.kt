package com.lanlatra.video.modules.user.mvp

import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.video.modules.user.bean.MessageDetail
import com.lanlatra.video.modules.user.bean.MessageSettingBean

/** Each screen overrides the members it shows. */
interface MessageView : BaseView {
    fun onLoadError(e: Throwable, model: Any?) {}

    fun onMessageDetail(detail: MessageDetail) {}

    fun onMessageSetting(messageSettingBean: MessageSettingBean) {}

    /** The values asked for, and whether the server saved them. */
    fun onMessageSettingChanged(like: Int, comment: Int, follow: Int, fans: Int, danmu: Int, isSuccess: Boolean) {}
}
