/*
 * Covers search. Hot and history searches take no arguments and return SearchBean lists through
 * separate callbacks. search takes the content text, and its callback carries no data.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.SearchBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface SearchContract {
    interface View : BaseView {
        fun getHotSearchResponse(dateList: List<SearchBean>)

        fun getHistorySearchResponse(dateList: List<SearchBean>)

        fun searchResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getHotSearch()

        abstract fun getHistorySearch()

        abstract fun search(content: String)
    }
}
