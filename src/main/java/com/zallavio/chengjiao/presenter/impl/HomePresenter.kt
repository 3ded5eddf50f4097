/*
 * Loads the home screen's banner, information and video data. Each comes from its own ApiFactory
 * request with SchedulersCompat.applyApiSchedulers(), observed by a LoadingViewObserver bound to
 * the view from getView(). Each method reports through its own view callback, so the three can be
 * called in any order. page and limit pass through unchanged, and both paged lists are read from
 * the list field of the BasePageBean wrapper.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.HomeBannerBean
import com.zallavio.chengjiao.bean.HomeInformationBean
import com.zallavio.chengjiao.bean.HomeVideoBean
import com.zallavio.chengjiao.constract.HomeContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class HomePresenter : HomeContract.Presenter() {
    override fun getBannerData() {
        val view = getView()
        ApiFactory.getApiService()
            .getHomeBanner()
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<List<HomeBannerBean>>>(
                view
            ) {
                override fun onNextInActive(t: ApiResponse<List<HomeBannerBean>>) {
                    // A null data field becomes an empty list, so the banner callback always
                    // receives a non-null list.
                    view?.getBannerResponse(t.data ?: mutableListOf())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun getHomeInformationData(page: Int, limit: Int) {
        val view = getView()
        ApiFactory.getApiService()
            .getHomeInformationList(page, limit, "")
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :
                LoadingViewObserver<ApiResponse<BasePageBean<List<HomeInformationBean>>>>(
                    view
                ) {
                override fun onNextInActive(t: ApiResponse<BasePageBean<List<HomeInformationBean>>>) {
                    // The server's code travels with the list into the same callback that the
                    // error path below also uses.
                    view?.getHomeInformationResponse(t.data!!.list!!, t.code)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure the information callback still fires, with an empty list and the
                    // fixed code 99 in place of a server code.
                    view?.getHomeInformationResponse(mutableListOf(), 99)
                }
            })
    }

    override fun getHomeVideoData(page: Int, limit: Int, cityCode: String) {
        val view = getView()
        ApiFactory.getApiService()
            .getHomeVideoList(page, limit, cityCode, "")
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :
                LoadingViewObserver<ApiResponse<BasePageBean<List<HomeVideoBean>>>>(
                    view
                ) {
                override fun onNextInActive(t: ApiResponse<BasePageBean<List<HomeVideoBean>>>) {
                    // Unlike the information list, no code is forwarded here, and a failure
                    // produces no video callback at all.
                    view?.getHomeVideoResponse(t.data!!.list!!)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
