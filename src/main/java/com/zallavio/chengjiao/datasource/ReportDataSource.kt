/*
 * Pages report lists from one of three server endpoints, picked by the current type, for an async
 * list controller that calls refresh and loadMore. refresh resets the page counter to 1, and
 * loadMore asks for the page the last success left in toNextPage. Each success compares the
 * server's total with the rows fetched so far to set hasMore and advance the counter, then hands
 * the page's list to the sender. The live subscription is kept in disposable so the handle from
 * each load can cancel it; it is cleared again on success or failure.
 */
package com.zallavio.chengjiao.datasource

import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.api.SafeConsumer
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.ReportBean
import com.zallavio.chengjiao.network.SchedulersCompat
import com.shizhefei.mvc.IAsyncDataSource
import com.shizhefei.mvc.RequestHandle
import com.shizhefei.mvc.ResponseSender

import io.reactivex.disposables.Disposable

class ReportDataSource(var toNextPage: Int, var userId: String) : IAsyncDataSource<List<ReportBean>> {
    /**
     * Set in onSubscribe and nulled on success or error, so cancel only disposes a request that
     * has not finished yet.
     */
    private var disposable: Disposable? = null
    private val pageSize = 10
    /**
     * Starts true so the first loadMore is allowed; after that only the success callbacks change
     * it.
     */
    private var hasMore: Boolean = true

    /**
     * 我的报备列别，默认是首页的 实勘报备
     */
    private var type = Constants.SalesmanReportType.HOME_CHECKING_FILLING

    override fun refresh(sender: ResponseSender<List<ReportBean>>): RequestHandle {
        // Reset before the request so that a successful response advances the counter from page 1
        // to 2.
        toNextPage = 1
        return load(sender, 1)
    }

    override fun loadMore(sender: ResponseSender<List<ReportBean>>): RequestHandle {
        return load(sender, toNextPage)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }


    /**
     * Changes only which endpoint the next refresh or loadMore calls; the page counter is not
     * reset here, so a refresh is needed to start the new list from page 1.
     */
    fun setType(type: Int) {
        this.type = type
    }

    private fun load(sender: ResponseSender<List<ReportBean>>, toNextPage: Int): RequestHandle {
        // A type that matches none of the three branches sends no request, so the sender receives
        // neither data nor an error.
        when (type) {
            Constants.SalesmanReportType.HOME_CHECKING_FILLING -> {
                getCheckingFilling(sender, toNextPage)
            }
            Constants.SalesmanReportType.HOME_CHECKING_REPORT -> {
                getCheckingReport(sender, toNextPage)
            }
            Constants.SalesmanReportType.FOLLOW_RECORDS -> {
                getFollowRecords(sender, toNextPage)
            }
        }

        return object : RequestHandle {
            override fun isRunning(): Boolean {
                return false
            }

            override fun cancel() {
                // Disposes whichever subscription is current when cancel runs, which may belong to
                // a later request than the one this handle came from.
                disposable?.dispose()
            }
        }
    }

    /**
     * 获取首页的 任务报备
     */
    private fun getCheckingReport(sender: ResponseSender<List<ReportBean>>, toNextPage: Int) {
        // Passes the counselor id from the stored login info along with userId, and asks for
        // pageSize rows of the given page.
        ApiFactory.getApiService().getCheckingReport(userId, User.get().storeLoginInfo.counselorId, toNextPage, pageSize)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<ReportBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<ReportBean>>>) {
                        // The parameter toNextPage is the page just requested. For example, totals
                        // 25 on page 2 gives 25 > 20, so more rows exist and the property moves to
                        // 3, while page 3 gives 25 > 30, which is false and stops paging.
                        if (response.data.totals > toNextPage * pageSize) {
                            hasMore = true
                            // Qualified with the class label because the parameter of the same
                            // name shadows the property.
                            this@ReportDataSource.toNextPage++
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
    }

    /**
     * 获取首页的 实勘报备
     */
    private fun getCheckingFilling(sender: ResponseSender<List<ReportBean>>, toNextPage: Int) {
        ApiFactory.getApiService().getCheckingFilling(userId, User.get().storeLoginInfo.counselorId, toNextPage, pageSize)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<ReportBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<ReportBean>>>) {
                        if (response.data.totals > toNextPage * pageSize) {
                            hasMore = true
                            this@ReportDataSource.toNextPage++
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
    }

    /**
     * 获取我的 跟进记录
     */
    private fun getFollowRecords(sender: ResponseSender<List<ReportBean>>, toNextPage: Int) {
        // Same paging and callback handling as the other two loaders, against the follow-record
        // endpoint.
        ApiFactory.getApiService().getFollowRecords(userId, User.get().storeLoginInfo.counselorId, toNextPage, pageSize)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<ReportBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<ReportBean>>>) {
                        if (response.data.totals > toNextPage * pageSize) {
                            hasMore = true
                            this@ReportDataSource.toNextPage++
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

    }

}
