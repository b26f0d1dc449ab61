/*
 * Implements SpecialModel with Retrofit: each method builds a request, applies applySchedulers and
 * subscribes the caller's observer, returning nothing itself.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.bean2.VideoSpecialColl
import com.lanlatra.video.modules.index.api.SpecialTopicApi
import common.network.retrofit.mvp.model.BaseRetrofitModel
import io.reactivex.rxjava3.core.Observer

class SpecialModelImpl : BaseRetrofitModel<SpecialTopicApi>(), SpecialModel {

    override fun baseUrl(): String {
        return URLConfig.baseUrl()
    }

    override fun fetchVideoPage(
        specialId: Int,
        page: Int,
        observer: Observer<BaseResponse<BasePageBean<SimpleVideo>>>
    ) {
        // Uses mApi, unlike the two collection calls below, which go through barrierUrl.
        mApi.getSpecialTopicVideos(specialId, page).applySchedulers().subscribe(observer)
    }

    override fun setFavorite(specialId: Int, favorite: Int, observer: Observer<BaseResponse<Void>>) {
        // specialId is sent as a String here but as an Int in fetchSpecial; both calls use
        // barrierUrl with URLConfig.crackUrl() instead of mApi.
        barrierUrl(URLConfig.crackUrl()).updateSpecialCollection(specialId.toString(), favorite)
            .applySchedulers().subscribe(observer)
    }

    override fun fetchSpecial(specialId: Int, observer: Observer<BaseResponse<VideoSpecialColl>>) {
        barrierUrl(URLConfig.crackUrl()).getSpecialCollection(specialId).applySchedulers().subscribe(observer)
    }

}
