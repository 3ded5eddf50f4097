/*
 * Pages the home video list for the current city, optionally filtered by a search title, through
 * the same async refresh and loadMore contract. refresh restarts at page 1, and loadMore requests
 * the page stored in toNextPage. Each success sets hasMore from the server's total and advances
 * the counter before sending the list. The held disposable lets the returned handle cancel the
 * request in flight.
 */
package com.zallavio.chengjiao.datasource

import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.api.SafeConsumer
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.HomeVideoBean
import com.zallavio.chengjiao.network.SchedulersCompat
import com.shizhefei.mvc.IAsyncDataSource
import com.shizhefei.mvc.RequestHandle
import com.shizhefei.mvc.ResponseSender

import io.reactivex.disposables.Disposable

class VideoListDataSource(var toNextPage: Int) : IAsyncDataSource<List<HomeVideoBean>> {
    private var disposable: Disposable? = null
    private val pageSize = 10
    private var hasMore: Boolean = true
    /**
     * Sent as the title filter on every request; setSearchKey changes it without resetting the
     * page, so a refresh is needed to search from page 1.
     */
    private var title = ""
    override fun refresh(sender: ResponseSender<List<HomeVideoBean>>): RequestHandle {
        toNextPage = 1
        return load(sender, 1)
    }

    override fun loadMore(sender: ResponseSender<List<HomeVideoBean>>): RequestHandle {
        return load(sender, toNextPage)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    fun setSearchKey(key: String) {
        title = key
    }

    private fun load(sender: ResponseSender<List<HomeVideoBean>>, toNextPage: Int): RequestHandle {
        // App.cityCode is read at each call, so a city change affects the next request.
        ApiFactory.getApiService().getHomeVideoList(toNextPage, pageSize,
                App.cityCode, title)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<HomeVideoBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<HomeVideoBean>>>) {
                        // With pageSize 10, totals 10 on page 1 gives 10 > 10, which is false, so
                        // paging ends after exactly one full page.
                        if (response.data.totals > toNextPage * pageSize) {
                            hasMore = true
                            this@VideoListDataSource.toNextPage++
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
            override fun isRunning(): Boolean {
                return false
            }

            override fun cancel() {
                disposable?.dispose()
            }
        }
    }

}
