package com.lanlatra.video.modules.user.mvp

interface MessagePresenter {
    fun getMessageDetail(id: Int)

    fun getMessageSetting()

    /** Saves all five switches (1 off, 2 on). */
    fun updateMessageSetting(like: Int, comment: Int, follow: Int, fans: Int, danmu: Int)
}
