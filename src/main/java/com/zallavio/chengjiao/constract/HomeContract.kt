/*
 * Declares three Presenter loads for banners, information and videos, each with a View callback
 * that receives a typed bean list. Information and video loads are paged by page and limit.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.HomeBannerBean
import com.zallavio.chengjiao.bean.HomeInformationBean
import com.zallavio.chengjiao.bean.HomeVideoBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface HomeContract {
    interface View : BaseView {
        fun getBannerResponse(bannerList: List<HomeBannerBean>)

        fun getHomeVideoResponse(homeVideoList: List<HomeVideoBean>)

        /**
         * Unlike the banner and video callbacks, this one also receives an Int code alongside the
         * list.
         */
        fun getHomeInformationResponse(homeInformationList: List<HomeInformationBean>, code: Int)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getBannerData()

        abstract fun getHomeInformationData(page: Int, limit: Int)

        /**
         * Takes the same page and limit as the information load, plus a cityCode String.
         */
        abstract fun getHomeVideoData(page: Int, limit: Int, cityCode: String)
    }
}
