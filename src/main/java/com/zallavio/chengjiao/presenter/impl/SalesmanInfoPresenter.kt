/*
 * Loads a salesman's profile and switches whether their phone can be opened, reporting results to
 * the view captured when each call starts. The profile call hands t.data straight to the view. The
 * switch call reports the requested state on success and the opposite state on failure, so the
 * view is told a state in either case.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.SalesmanInfoContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import com.zallavio.chengjiao.presenter.ViewObserver

class SalesmanInfoPresenter : SalesmanInfoContract.Presenter() {
    override fun getSalesmanInfo(id: String) {
        val view = getView()
        ApiFactory.getApiService().getSalesmanInfo(id)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {
                    override fun onNextInActive(t: ApiResponse<UserBean>) {
                        view?.getSalesmanInfoResponse(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    override fun updateEnableOpenPhone(phoneOnOff: Boolean, counselorId: String) {
        val view = getView()
        val map = LinkedHashMap<String, Any>().apply {
            // The flag is inverted for the server: phoneOnOff = true sends 0 and phoneOnOff =
            // false sends 1.
            put("phoneOnOff", if (!phoneOnOff) 1 else 0)
            put("counselorId", counselorId)
        }
        ApiFactory.getApiService().salesmanEnableOpenPhone(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view){
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        view?.updateEnableOpenPhone(phoneOnOff)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // After base handling, gives the view the inverse of the requested flag;
                        // for example, a failed request for true reports false.
                        view?.updateEnableOpenPhone(!phoneOnOff)
                    }
                })
    }
}
