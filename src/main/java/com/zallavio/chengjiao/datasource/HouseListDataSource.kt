/*
 * Pages house listings for an asynchronous list controller using stored filters: building name,
 * layout, property flag, price range, and province, city and district. load sends every filter
 * with the page number and a page size of ten, then hands the list or the error to the
 * ResponseSender; only a success updates hasMore and advances toNextPage. setParams replaces every
 * filter at once, while setSearchKey changes only the building name, and either change takes
 * effect on the next refresh or loadMore.
 */
package com.zallavio.chengjiao.datasource

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.api.SafeConsumer
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.HouseBean
import com.zallavio.chengjiao.network.SchedulersCompat
import com.shizhefei.mvc.IAsyncDataSource
import com.shizhefei.mvc.RequestHandle
import com.shizhefei.mvc.ResponseSender

import io.reactivex.disposables.Disposable

class HouseListDataSource (var toNextPage: Int) : IAsyncDataSource<List<HouseBean>> {

    private var disposable : Disposable? = null
    private var hasMore = true

    private val pageSize = 10

    override fun refresh(sender: ResponseSender<List<HouseBean>>): RequestHandle {
        toNextPage = 1
        return load(sender, 1)
    }

    override fun loadMore(sender: ResponseSender<List<HouseBean>>): RequestHandle {
        return load(sender, toNextPage)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    private var title:String = ""
    private var buildingNames: String = ""  //楼盘名称
    private var lowPrice:Double = 0.0 //最低价格
    private var highPrice:Double = 0.0 //最高价格
    private var houseType:Int = 0 //户型
    private var isNewHouse:Int  = 0 //楼盘属性
    private var province = ""
    private var city = ""
    private var district = ""
    /**
     * Leaves the other filters as the last setParams call set them.
     */
    fun setSearchKey(key:String){
        this.buildingNames = key
    }




    private fun load(sender: ResponseSender<List<HouseBean>>, page: Int) : RequestHandle {
        // highPrice comes before lowPrice in this argument list, so this order must match
        // queryHouseList's parameters.
        ApiFactory.getApiService().queryHouseList(buildingNames,houseType,isNewHouse,province,city,district,page,pageSize,highPrice,lowPrice)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<HouseBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<HouseBean>>>) {

                        val data = response.data

                        // Example: totals 31 on page 3 gives 31 > 30, so page 4 is still
                        // requested; on page 4, 31 > 40 fails and paging ends.
                        if (data.totals > page * pageSize) {
                            hasMore = true
                            toNextPage++
                        } else {
                            hasMore = false
                        }
                        sender.sendData(response.data.list)
                        disposable = null
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposable = d
                    }

                    override fun onError(e: Throwable) {
                        sender.sendError(e)
                        disposable = null
                    }
                })
        return object : RequestHandle {
            override fun cancel() {
                if (disposable != null) disposable!!.dispose()
            }

            override fun isRunning(): Boolean {
                return false
            }
        }
    }

    /**
     * Overwrites all eight filters with no partial update, so callers must pass the current value
     * for any filter that should stay unchanged.
     */
    fun setParams(buildingNames: String, lowPrice:Double,highPrice:Double,houseType:Int,isNewHouse:Int, province:String, city:String ,district:String){
        this.buildingNames = buildingNames  //楼盘名称
        this.lowPrice = lowPrice //最低价格
        this.highPrice = highPrice//最高价格
        this.houseType = houseType//户型
        this.isNewHouse  = isNewHouse//楼盘属性
        this.province = province
        this.city = city
        this.district = district
    }
}
