/*
 * Presents the message screens through a Model. The Model extends a Retrofit model for
 * MemberSettingsApi and adds a NotificationApi on the same base URL. A message detail comes from
 * the notification service, while the settings are read and saved through model.call. Every result
 * or failure goes back to the MessageView.
 */
package com.lanlatra.video.modules.user.mvp

import android.content.Context
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.video.api.account.MemberSettingsApi
import com.lanlatra.video.modules.index.api.NotificationApi
import common.network.retrofit.mvp.model.BaseRetrofitModel
import network.retrofit.client.factory.RetrofitFactory

class MessagePresenterImpl(context: Context) :
    BasePresenter<MessagePresenterImpl.Model, MessageView>(context), MessagePresenter {

    /** The settings service, and the notification service beside it. */
    class Model : BaseRetrofitModel<MemberSettingsApi>() {
        /**
         * Both services share this base URL.
         */
        override fun baseUrl(): String = URLConfig.baseUrl()

        /**
         * Created on first access and reused afterwards.
         */
        val notifications: NotificationApi by lazy {
            RetrofitFactory.getRetrofit(baseUrl()).create(NotificationApi::class.java)
        }
    }

    override fun createModel() = Model()

    override fun getMessageDetail(id: Int) {
        with(model) {
            // Goes to the notification service directly rather than through model.call, which
            // reaches only the settings service.
            notifications.getNotificationDetail(id).applySchedulers().subscribe(createObserver(success = {
                view.onMessageDetail(it.data)
            }, fail = { e -> view.onLoadError(e, null) }))
        }
    }

    override fun getMessageSetting() {
        model.call { getDisturbSettings() }.subscribe(createObserver(success = {
            view.onMessageSetting(it.data)
        }, fail = { e -> view.onLoadError(e, null) }))
    }

    /**
     * Both outcomes echo the five requested values together with a success flag, so the screen
     * knows which values the call was for.
     */
    override fun updateMessageSetting(like: Int, comment: Int, follow: Int, fans: Int, danmu: Int) {
        // the screen tells of a failure itself
        model.call { updateDisturbSettings(like, comment, follow, fans, danmu) }.subscribe(createObserver(success = {
            view.onMessageSettingChanged(like, comment, follow, fans, danmu, true)
        }, fail = { _, _ ->
            view.onMessageSettingChanged(like, comment, follow, fans, danmu, false)
        }, ignoreError = true))
    }
}
