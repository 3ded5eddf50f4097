/*
 * Pages the current account's collected items for an asynchronous list controller, ten per
 * request, filtered by a collection type and a title key. Each load picks the account id at
 * request time, then sends the page's list or the error to the ResponseSender. refresh resets
 * toNextPage to 1 and loadMore uses it; only a successful response advances it and updates
 * hasMore. The two setters only store values for the next request.
 */
package com.zallavio.chengjiao.datasource

import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.api.SafeConsumer
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.CollectionBean
import com.zallavio.chengjiao.network.SchedulersCompat
import com.shizhefei.mvc.IAsyncDataSource
import com.shizhefei.mvc.RequestHandle
import com.shizhefei.mvc.ResponseSender

import io.reactivex.disposables.Disposable

class MyCollectionDataSource (var toNextPage: Int) : IAsyncDataSource<List<CollectionBean>> {

    private var disposable : Disposable? = null
    private var hasMore = true

    private val pageSize = 10

    override fun refresh(sender: ResponseSender<List<CollectionBean>>): RequestHandle {
        toNextPage = 1
        return load(sender, 1)
    }

    override fun loadMore(sender: ResponseSender<List<CollectionBean>>): RequestHandle {
        return load(sender, toNextPage)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    private var title:String = ""
    fun setSearchKey(key:String){
        this.title=key
    }

    private var type = 0
    fun setCollectionType(collectionType: Int){
        this.type = collectionType
    }

    private fun load(sender: ResponseSender<List<CollectionBean>>, page: Int) : RequestHandle {
        // Constants.isSalesman is read on every load, so the id follows the current mode:
        // counselorId when it is true, otherwise userId, both taken from the stored login info of
        // User.get().
        val userId = if(Constants.isSalesman){
            User.get().storeLoginInfo.counselorId
        }else{
            User.get().storeLoginInfo.userId
        }
        ApiFactory.getApiService().getCollectionList(userId,type, title,page,pageSize)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<CollectionBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<CollectionBean>>>) {

                        val data = response.data

                        // With totals 20, page 2 gives 20 > 20, false, so hasMore turns false and
                        // toNextPage stays at 2.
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
        // The handle can cancel only while a request is pending, because each callback clears
        // disposable when it finishes.
        return object : RequestHandle {
            override fun cancel() {
                if (disposable != null) disposable!!.dispose()
            }

            override fun isRunning(): Boolean {
                return false
            }
        }
    }
}
