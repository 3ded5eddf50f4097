/*
 * Pages through a file list for an asynchronous list controller: refresh and loadMore both go
 * through load, which requests one page of pageSize items filtered by the stored search key and
 * file type, then passes the page's list or the error to the ResponseSender. hasMore changes, and
 * toNextPage advances, only in the success callback, so each loadMore asks for the page after the
 * last one that arrived. The setters just store values that the next request uses.
 */
package com.zallavio.chengjiao.datasource

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.api.SafeConsumer
import com.zallavio.chengjiao.base.BasePageBean
import com.zallavio.chengjiao.bean.FileInformationBean
import com.zallavio.chengjiao.network.SchedulersCompat
import com.shizhefei.mvc.IAsyncDataSource
import com.shizhefei.mvc.RequestHandle
import com.shizhefei.mvc.ResponseSender

import io.reactivex.disposables.Disposable

class FileListDataSource (var toNextPage: Int) : IAsyncDataSource<List<FileInformationBean>> {

    private var disposable : Disposable? = null
    private var hasMore = true

    private val pageSize = 10

    private var type = 0
    override fun refresh(sender: ResponseSender<List<FileInformationBean>>): RequestHandle {
        // Restarts paging; after page 1 succeeds with more remaining, the callback moves the
        // counter to 2.
        toNextPage = 1
        return load(sender, 1)
    }

    override fun loadMore(sender: ResponseSender<List<FileInformationBean>>): RequestHandle {
        return load(sender, toNextPage)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    private var key:String = ""
    fun setSearchKey(key:String){
        this.key=key
    }

    fun setFileType(fileType: Int){
        this.type = fileType
    }

    private fun load(sender: ResponseSender<List<FileInformationBean>>, page: Int) : RequestHandle {
        ApiFactory.getApiService().getFileList(key,type,page,pageSize)
                .compose(SchedulersCompat.applyApiSchedulers())
                .subscribe(object : SafeConsumer<ApiResponse<BasePageBean<List<FileInformationBean>>>>() {
                    override fun accept(response: ApiResponse<BasePageBean<List<FileInformationBean>>>) {

                        val data = response.data

                        // Example with pageSize 10: totals 25 on page 2 gives 25 > 20, so paging
                        // continues at page 3; on page 3, 25 > 30 fails and hasMore turns false.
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
        // cancel disposes the subscription recorded in onSubscribe; both callbacks clear that
        // field, so once the request has completed cancel does nothing.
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
