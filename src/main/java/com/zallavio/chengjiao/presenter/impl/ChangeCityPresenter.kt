/*
 * Supplies city lists to the change-city view. The hot-city list is fixed and built in memory, and
 * the history list is read back from the app's key-value store. Both methods finish synchronously
 * and hand their result to the view through the contract callbacks. When no view is attached, the
 * result is dropped.
 */
package com.zallavio.chengjiao.presenter.impl

import com.cretin.tools.cityselect.model.CityModel
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.bean.HistorySearchCityBean
import com.zallavio.chengjiao.constract.ChangeCityContract

class ChangeCityPresenter : ChangeCityContract.Presenter() {

    override fun getHotCity() {
        val v = view
        val cityList = arrayListOf<CityModel>()
        // Six entries are built in a fixed order, each pairing a display name with a six-digit
        // code in extra. A new CityModel is created before each add so the list holds six distinct
        // objects rather than one object edited six times.
        var city = CityModel()
        city.cityName = "深圳市"
        city.extra = "440300"
        cityList.add(city)
        city = CityModel()
        city.cityName = "广州市"
        city.extra = "440100"
        cityList.add(city)
        city = CityModel()
        city.cityName = "北京市"
        city.extra = "110000"
        cityList.add(city)
        city = CityModel()
        city.cityName = "上海市"
        city.extra = "310000"
        cityList.add(city)
        city = CityModel()
        city.cityName = "成都市"
        city.extra = "510100"
        cityList.add(city)
        city = CityModel()
        city.cityName = "重庆市"
        city.extra = "500000"
        cityList.add(city)
        v?.getHotCityResponse(cityList)
    }

    override fun getHistoryCity() {
        val v = view
        // A missing stored entry is replaced by an empty history, so the view still receives a
        // list, empty rather than null.
        val bean = App.getInstance().kv.decodeParcelable(Constants.HISTORY_CITY, HistorySearchCityBean::class.java)
                ?: HistorySearchCityBean().apply {
                    historyCityList = arrayListOf()
                }
        val cityList = arrayListOf<CityModel>()
        bean.historyCityList.forEach {
            cityList.add(CityModel(it.cityName, it.id))
        }
        v?.getHistoryCityResponse(cityList)
    }

    override fun search() {
        TODO("Not yet implemented")
    }

}
