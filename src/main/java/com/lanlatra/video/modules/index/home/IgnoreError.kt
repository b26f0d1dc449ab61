/*
 * A failure handler for special-collection requests that ignores both the observer and the error,
 * leaving the failure unhandled.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.VideoSpecialColl
import io.reactivex.rxjava3.core.Observer

internal object IgnoreError : (Observer<BaseResponse<VideoSpecialColl>>, Throwable) -> Unit {

    override fun invoke(observer: Observer<BaseResponse<VideoSpecialColl>>, error: Throwable) {

    }

}
