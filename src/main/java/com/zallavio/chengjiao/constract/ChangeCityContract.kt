/*
 * Covers city selection: the Presenter declares three argument-free requests, and the View
 * declares callbacks for history and hot city lists, typed as CityModel from the cityselect
 * library. The View also has a search callback that carries no data.
 */
package com.zallavio.chengjiao.constract

import com.cretin.tools.cityselect.model.CityModel
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface ChangeCityContract {
    interface View : BaseView {
        fun getHistoryCityResponse(historyList: List<CityModel>)

        fun getHotCityResponse(hotList: List<CityModel>)

        fun searchResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getHistoryCity()

        abstract fun getHotCity()

        abstract fun search()
    }
}
