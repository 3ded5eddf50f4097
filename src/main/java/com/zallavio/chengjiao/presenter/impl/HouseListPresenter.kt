/*
 * Builds four fixed HouseBean samples and hands them to the view in one synchronous call on the
 * calling thread, with no request or scheduler involved. Every call yields the same four entries
 * in the same order.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.bean.HouseBean
import com.zallavio.chengjiao.constract.HouseListContract

class HouseListPresenter : HouseListContract.Presenter() {
    override fun getHouseListData(
        buildingNames: String,
        price: Int,
        houseType: Int,
        isNewHouse: Boolean,
        province: String,
        city: String,
        district: String,
        page: Int,
        limit: Int
    ) {
        // The view is read before the list is built. If it is null, the list is still built but is
        // never delivered.
        val view = getView()
        val map = mutableMapOf<String, Any>()
        map["buildingNames"] = buildingNames
        map["price"] = price
        map["houseType"] = houseType
        map["isNewHouse"] = isNewHouse
        map["province"] = province
        map["city"] = city
        map["district"] = district
        map["page"] = page
        map["limit"] = limit

        // Fixed sample listings; the request map above is not sent.
        val list = mutableListOf<HouseBean>()
        // Each sample sets all seven of the same fields. sellingState is 0 for the first two and 1
        // for the last two. price and houseType hold identical text in all four.
        val bean = HouseBean()
        bean.sellingState = 0
        bean.label = "住宅"
        bean.buildingNames = "碧桂园 南站新城"
        bean.price = "15000 元/㎡"
        bean.houseType = "三室两厅"
        bean.address = "桂湾区梦海大道与桂湾五路交汇处"
        bean.houseImg =
            "https://img.zcool.cn/community/013de756fb63036ac7257948747896.jpg"

        val bean1 = HouseBean()
        bean1.sellingState = 0
        bean1.label = "公寓"
        bean1.buildingNames = "汉京九榕台"
        bean1.price = "15000 元/㎡"
        bean1.houseType = "三室两厅"
        bean1.address = "桂湾区梦海大道与桂湾五路交汇处"
        bean1.houseImg =
            "https://img.zcool.cn/community/01639a56fb62ff6ac725794891960d.jpg"

        // bean2 reuses bean's building name but carries a different label and sellingState.
        val bean2 = HouseBean()
        bean2.sellingState = 1
        bean2.label = "别墅"
        bean2.buildingNames = "碧桂园 南站新城"
        bean2.price = "15000 元/㎡"
        bean2.houseType = "三室两厅"
        bean2.address = "桂湾区梦海大道与桂湾五路交汇处"
        bean2.houseImg =
            "https://img.zcool.cn/community/01270156fb62fd6ac72579485aa893.jpg"


        val bean3 = HouseBean()
        bean3.sellingState = 1
        bean3.label = "公寓"
        bean3.buildingNames = "汉京九榕台"
        bean3.price = "15000 元/㎡"
        bean3.houseType = "三室两厅"
        bean3.address = "桂湾区梦海大道与桂湾五路交汇处"
        bean3.houseImg =
            "https://img.zcool.cn/community/01233056fb62fe32f875a9447400e1.jpg"

        // The insertion order here fixes the order the view receives: bean, bean1, bean2, bean3.
        list.add(bean)
        list.add(bean1)
        list.add(bean2)
        list.add(bean3)
        // A new list is created on every call, so changes the view makes to it never reach later
        // calls.
        view?.getHouseListResponse(list)
    }
}
