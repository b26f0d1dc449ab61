package com.lanlatra.video.modules.index.home

interface SpecialPresenter {

    fun loadSpecial(specialId: Int)

    /**
     * The favorite value is sent and then handed back to the view.
     */
    fun toggleFavorite(specialId: Int, favorite: Int)

    fun loadVideos(specialId: Int, page: Int)

}
