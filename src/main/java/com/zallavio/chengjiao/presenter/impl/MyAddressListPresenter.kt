/*
 * Loads a salesman's address book and hands the server's list straight to the view, with a
 * loading-style observer wrapping the request.
 */
package com.zallavio.chengjiao.presenter.impl

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.AddressBean
import com.zallavio.chengjiao.constract.MyAddressListContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class MyAddressListPresenter : MyAddressListContract.Presenter() {
    override fun getAddressList(salesmanId: String) {
        val view = getView()
        ApiFactory.getApiService()
                .getAddressBook(salesmanId)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<List<AddressBean>>>(view){
                    override fun onNextInActive(t: ApiResponse<List<AddressBean>>) {

                        // A non-empty server message is shown as a centered toast before the list
                        // is delivered, whether or not any data came back.
                        if (!t.message.isNullOrEmpty()) {
                            T.centerToast(t.message)
                        }
                        // t.data is passed through unchanged, so the view receives null when the
                        // response has no list.
                        view?.getAddressListResponse(t.data)

                    }

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }
}
