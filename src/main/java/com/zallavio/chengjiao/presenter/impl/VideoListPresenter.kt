/*
 * Concrete VideoListContract presenter that declares no members beyond its base.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.VideoListContract

class VideoListPresenter: VideoListContract.Presenter() {
}
