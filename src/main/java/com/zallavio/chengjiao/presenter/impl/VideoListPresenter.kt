package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.VideoContract

class VideoListPresenter: VideoContract.Presenter() {
    override fun addCollection(
        userId: String,
        type: Int,
        title: String,
        content: String,
        collectId: String
    ) {
        TODO("Not yet implemented")
    }
}
