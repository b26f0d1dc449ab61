/*
 * When the video card in MessageInfoActivity is clicked, opens the "/player/detail" route through
 * ARouter, passing the message video's id as a string under "video_id".
 */
package com.lanlatra.video.modules.user.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.video.modules.user.bean.MessageDetail

class VideoClickListener(
    private val video: MessageDetail.Video,
    private val activity: MessageInfoActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        ARouter.getInstance().build("/player/detail")
                .withString("video_id", video.id.toString())
                .navigation(activity.context)
    }
}
