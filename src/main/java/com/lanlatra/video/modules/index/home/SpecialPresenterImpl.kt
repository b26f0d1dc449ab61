/*
 * Presents a special collection: each presenter method calls the matching method on the
 * SpecialModel built by createModel, then turns its success or failure into calls on SpecialView.
 */
package com.lanlatra.video.modules.index.home

import android.content.Context
import com.lanlatra.basic.error.message
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.util.toast

class SpecialPresenterImpl(context: Context) :
    BasePresenter<SpecialModel, SpecialView>(context), SpecialPresenter {

    override fun createModel(): SpecialModel {
        return SpecialModelImpl()
    }

    override fun loadSpecial(specialId: Int) {
        // Failures are swallowed here: IgnoreError does nothing and ignoreError is set, so the
        // view gets no callback when the collection fails to load.
        model.fetchSpecial(specialId, createObserver(success = {
            view.showSpecial(it.data)
        }, fail = IgnoreError, ignoreError = true))
    }

    override fun toggleFavorite(specialId: Int, favorite: Int) {
        // favorite goes back to the view either way: state is true on success and false on
        // failure. A failure also shows a toast.
        model.setFavorite(specialId, favorite, createObserver(success = {
            view.showFavoriteState(true, favorite)
        }, fail = {
            view.showFavoriteState(false, favorite)
            context.toast(it.message())
        }))
    }

    override fun loadVideos(specialId: Int, page: Int) {
        // Unlike loadSpecial, a failed page load reaches the view through showError, which
        // receives the raw Throwable.
        model.fetchVideoPage(specialId, page, createObserver(success = {
            view.showVideos(it.data)
        }, fail = {
            view.showError(it)
        }))
    }

}
