/*
 * Adds an item to a user's collection by posting five fields through the API service, using the
 * shared schedulers and a LoadingViewObserver bound to the current view.
 */
package com.zallavio.chengjiao.presenter.impl

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.constract.VideoContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class VideoPresenter : VideoContract.Presenter() {
    override fun addCollection(
            userId: String,
            type: Int,
            title: String,
            content: String,
            collectId: String
    ) {
        val view = getView()
        // All five arguments are sent unchanged under same-named keys, with type sent as an Int.
        val map = LinkedHashMap<String,Any>().apply {
            put("userId",userId)
            put("type",type)
            put("title",title)
            put("content",content)
            put("collectId",collectId)
        }
        ApiFactory.getApiService().addCollection(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view){
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        // Shows a fixed text rather than the server's message and calls nothing on
                        // the view.
                        T.centerToast("收藏成功")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                })
    }
}
