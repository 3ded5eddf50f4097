/*
 * Pages home information items for an asynchronous list controller, ten per request, filtered by a
 * title set through setSearchKey. refresh restarts at page 1 and loadMore requests toNextPage;
 * both run load, which passes the page's list or the error to the ResponseSender. hasMore and the
 * page counter change only when a page arrives, and the latest subscription is kept so the
 * returned handle can cancel it.
 */
package com.zallavio.chengjiao.datasource

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.api.SafeConsumer
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.HomeInformationBean
import com.zallavio.chengjiao.network.SchedulersCompat
import com.shizhefei.mvc.IAsyncDataSource
import com.shizhefei.mvc.RequestHandle
import com.shizhefei.mvc.ResponseSender

import io.reactivex.disposables.Disposable

class InformationDataSource (var toNextPage: Int) : IAsyncDataSource<List<HomeInformationBean>> {

    private var disposable : Disposable? = null
    private var hasMore = true

    private val pageSize = 10

    override fun refresh(sender: ResponseSender<List<HomeInformationBean>>): RequestHandle {
        toNextPage = 1
        return load(sender, 1)
    }

    override fun loadMore(sender: ResponseSender<List<HomeInformationBean>>): RequestHandle {
        return load(sender, toNextPage)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    private var title:String = ""
    /**
     * Stores the key as the title filter, which is read at the next load, so refresh afterwards to
     * make the results restart from page 1.
     */
    fun setSearchKey(key:String){
        this.title=key
    }

    private fun load(sender: ResponseSender<List<HomeInformationBean>>, page: Int) : RequestHandle {
        ApiFactory.getApiService().getHomeInformationList(page,pageSize,title)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<HomeInformationBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<HomeInformationBean>>>) {

                        val data = response.data

                        // page * pageSize counts the items covered through this page; for totals
                        // 15, page 1 gives 15 > 10 and page 2 gives 15 > 20, false, so two pages
                        // are loaded.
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
}
