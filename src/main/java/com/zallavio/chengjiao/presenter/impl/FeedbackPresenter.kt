/*
 * Sends a suggestion with a numeric type, a user id and the text to submitSuggest. On success it
 * passes a fixed thank-you message to T.centerToast and then calls submintResponse on the view.
 * The view is read once before the request, so the callback notifies that captured reference if it
 * is non-null.
 */
package com.zallavio.chengjiao.presenter.impl

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.constract.FeedbackContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class FeedbackPresenter:FeedbackContract.Presenter() {
    override fun submit(type: Int, userId: String, content: String) {
        val view=getView()
        val map=LinkedHashMap<String,Any>()
        map["type"]=type
        map["userId"]=userId
        map["content"]=content
        ApiFactory.getApiService().submitSuggest(map)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :LoadingViewObserver<ApiResponse<Any>>(view){
                override fun onNextInActive(t: ApiResponse<Any>) {
                    T.centerToast("成功，感谢您的建议，我们会积极采纳。")
                    view?.submintResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
