/*
 * Receives the presenter's results: collection details, a page of videos, and the outcome of a
 * favorite update along with the value that was sent.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoSpecialColl

interface SpecialView : BaseView {

    fun showVideos(videos: BasePageBean<SimpleVideo>)

    fun showSpecial(special: VideoSpecialColl)

    fun showFavoriteState(state: Boolean, favorite: Int)
}
