/*
 * Submits a new phrase for a counselor through the API, using a LoadingViewObserver bound to the
 * current view. On success it shows a centred toast saying the phrase was added and is awaiting
 * review, and it calls nothing on the view.
 */
package com.zallavio.chengjiao.presenter.impl

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.constract.PhraseContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class PhrasePresenter:PhraseContract.Presenter() {
    override fun addPhrase(consolerId: String, phrase: String) {
        val view = getView()
        val map = mutableMapOf<String,Any>()
        // The consolerId parameter is sent under the key counselorId, and phrase goes under
        // content.
        map["counselorId"] = consolerId
        map["content"] = phrase
        ApiFactory.getApiService()
            .addPhrase(map)
            .compose<ApiResponse<Any>>(SchedulersCompat.applyApiSchedulers<ApiResponse<Any>>())
            .safeSubscribe(object :LoadingViewObserver<ApiResponse<Any>>(view)
            {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    // Only the toast reports success, and no view method is called. A screen that
                    // lists phrases is not refreshed by this call.
                    T.centerToast("添加成功，等待审核")
                }

                // Failure gets only the base handling, with no toast and no view callback.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
