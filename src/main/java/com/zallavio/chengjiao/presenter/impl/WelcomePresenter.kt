/*
 * Fetches the boot page entries for a given type and passes the returned list to the view captured
 * when the request starts, using the shared API schedulers and a LoadingViewObserver.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.BootPageBean
import com.zallavio.chengjiao.constract.WelcomeContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class WelcomePresenter : WelcomeContract.Presenter() {
    override fun getBootPage(type: Int) {
        val view = getView()
        ApiFactory.getApiService().getBootPage(type)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<MutableList<BootPageBean>>>(view) {
                    override fun onNextInActive(t: ApiResponse<MutableList<BootPageBean>>) {
                        // t.data is forwarded as-is; errors reach only the base onError and never
                        // call the view.
                        view?.getBootPageResponse(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                })
    }
}
