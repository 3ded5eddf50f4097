/*
 * Supplies the search screen with hot search words from the server and with the search history
 * kept in the app's local key-value store. Hot words arrive asynchronously and are wrapped into
 * SearchBean items before reaching the view. History is read synchronously on the calling thread
 * and created empty on first access.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.HistorySearchInfoKeyBean
import com.zallavio.chengjiao.bean.SearchBean
import com.zallavio.chengjiao.constract.SearchContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class SearchPresenter : SearchContract.Presenter() {
    override fun getHotSearch() {
        val view = getView()
        ApiFactory.getApiService().getHotWord()
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<MutableList<String>>>(view) {
                    override fun onNextInActive(t: ApiResponse<MutableList<String>>) {
                        // Each returned string becomes one SearchBean whose content is that
                        // string, keeping server order; for example ["a", "b"] yields two beans
                        // with contents "a" and "b".
                        val source = ArrayList<SearchBean>().apply {
                            t.data.forEach {
                                SearchBean().also { searchBean ->
                                    searchBean.content = it
                                    this.add(searchBean)
                                }
                            }
                        }
                        view?.getHotSearchResponse(source)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    override fun getHistorySearch() {
        val view = getView()
        var bean =
                App.getInstance().kv.decodeParcelable(Constants.HISTORY_INFO_KEY, HistorySearchInfoKeyBean::class.java)
        if (bean == null){
            // First use: store an empty history so later reads find it
            bean = HistorySearchInfoKeyBean()
            bean.historyInfoKeyList = ArrayList()
            // Encoding under the same key that decodeParcelable reads keeps later calls out of
            // this branch.
            App.getInstance().kv.encode(Constants.HISTORY_INFO_KEY, bean)

        }
        // The view receives bean's list, which is empty right after the first-use branch.
        view?.getHistorySearchResponse(bean.historyInfoKeyList)
    }

    override fun search(content: String) {
        TODO("Not yet implemented")
    }
}
