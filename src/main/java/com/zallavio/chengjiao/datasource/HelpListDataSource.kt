/*
 * Pages help-center entries for an asynchronous list controller, ten per request: refresh restarts
 * at page 1 and loadMore asks for toNextPage, both through load, which passes the page's list or
 * the error to the ResponseSender. Only a successful response updates hasMore and advances
 * toNextPage, so after a failure the next loadMore asks for the same page again. The request
 * carries only the page number and page size.
 */
package com.zallavio.chengjiao.datasource

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.api.SafeConsumer
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.HelpBean
import com.zallavio.chengjiao.network.SchedulersCompat
import com.shizhefei.mvc.IAsyncDataSource
import com.shizhefei.mvc.RequestHandle
import com.shizhefei.mvc.ResponseSender

import io.reactivex.disposables.Disposable

/**
 * toNextPage is read only by loadMore; refresh overwrites it with 1 first.
 */
class HelpListDataSource (var toNextPage: Int) : IAsyncDataSource<List<HelpBean>> {

    private var disposable : Disposable? = null
    private var hasMore = true

    private val pageSize = 10

    override fun refresh(sender: ResponseSender<List<HelpBean>>): RequestHandle {
        toNextPage = 1
        return load(sender, 1)
    }

    override fun loadMore(sender: ResponseSender<List<HelpBean>>): RequestHandle {
        return load(sender, toNextPage)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    private var title:String = ""
    fun setSearchKey(key:String){
        this.title=key
    }

    private fun load(sender: ResponseSender<List<HelpBean>>, page: Int) : RequestHandle {
        ApiFactory.getApiService().getHelpCenter(page,pageSize)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<HelpBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<HelpBean>>>) {

                        val data = response.data

                        // More pages remain while the total exceeds the items covered so far:
                        // totals 10 on page 1 gives 10 > 10, false, so no further page is
                        // requested.
                        if (data.totals > page * pageSize) {
                            hasMore = true
                            toNextPage++
                        } else {
                            hasMore = false
                        }
                        sender.sendData(response.data.list)
                        disposable = null
                    }

                    // Recorded so the handle's cancel can dispose it; a later load overwrites this
                    // single field.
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
