package com.lanlatra.video.modules.index.home

interface SpecialPresenter {

    fun loadSpecial(specialId: Int)

    /**
     * res is the favorite value that is sent and then handed back to the view.
     */
    fun toggleFavorite(specialId: Int, res: Int)

    fun loadVideos(specialId: Int, page: Int)

}
