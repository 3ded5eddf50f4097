/*
 * Declares one filtered, paged house query, and a View callback that receives the resulting
 * HouseBean list.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.HouseBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface HouseListContract {
    interface View : BaseView {
        fun getHouseListResponse(houseList: List<HouseBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * The nine parameters are a text filter, Int price and houseType codes, an isNewHouse
         * flag, a province, city and district location, and page and limit for paging.
         */
        abstract fun getHouseListData(buildingNames: String, price: Int, houseType: Int, isNewHouse: Boolean, province: String, city: String, district: String, page: Int, limit: Int)
    }
}
