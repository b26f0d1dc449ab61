/*
 * Defines the data calls for a special collection: its details, one page of its videos, and a
 * favorite update, with each result going to the given Observer.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoSpecialColl
import io.reactivex.rxjava3.core.Observer

interface SpecialModel {

    fun fetchVideoPage(specialId: Int, page: Int, observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>)

    fun setFavorite(specialId: Int, favorite: Int, observer: Observer<BaseResponse<Void>>)

    fun fetchSpecial(specialId: Int, observer: Observer<BaseResponse<VideoSpecialColl>>)

}
