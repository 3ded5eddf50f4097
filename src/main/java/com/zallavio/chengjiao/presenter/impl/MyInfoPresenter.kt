/*
 * Sends profile changes for the logged-in user to the server and passes the outcome to the view.
 * The phone-visibility toggle reports the requested state on success and the opposite state on
 * failure. The profile update copies the sent fields into the stored login info once the server
 * accepts them. Both requests use a LoadingViewObserver bound to the view captured at call time.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.constract.MyInfoContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class MyInfoPresenter : MyInfoContract.Presenter() {
    override fun getMyInfo() {
        TODO("Not yet implemented")
    }

    /**
     * The view hears back in every case. It gets the requested state on success and the inverted
     * state on error.
     */
    override fun updateEnableOpenPhone(enable: Boolean) {
        val view = getView()
        val map = mutableMapOf<String, Any>()
        // The flag is inverted when it is sent. enable = true sends phoneIsOpen 0, and enable =
        // false sends 1.
        map["phoneIsOpen"] = if (!enable) 1 else 0
        map["userId"] = User.get().storeLoginInfo.userId
        ApiFactory.getApiService()
            .userEnableOpenPhone(map)
            .compose<ApiResponse<Any>>(SchedulersCompat.applyApiSchedulers<ApiResponse<Any>>())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    view?.updateEnableOpenPhone(enable)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Roll the switch back to its previous state
                    view?.updateEnableOpenPhone(!enable)
                }
            })
    }

    /**
     * All six values are sent as strings exactly as given. userId picks the record, and the other
     * five are the new profile fields.
     */
    override fun update(
        userId: String,
        userName: String,
        sex: String,
        headPortrait: String,
        nativePlace: String,
        age: String
    ) {

        val view = getView()
        val map = mutableMapOf<String, Any>()
        map["userId"] = userId
        map["userName"] = userName
        map["sex"] = sex
        map["headPortrait"] = headPortrait
        map["nativePlace"] = nativePlace
        map["age"] = age
        ApiFactory.getApiService()
            .updateUserInfo(map)
            .compose<ApiResponse<Any>>(SchedulersCompat.applyApiSchedulers<ApiResponse<Any>>())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view){
                override fun onNextInActive(t: ApiResponse<Any>) {
                    // No data is read from the response; the sent values become the stored ones,
                    // which the next edit sends back.
                    User.get().storeLoginInfo(User.get().storeLoginInfo.also { it.userName = userName; it.sex = sex; it.headPortrait = headPortrait; it.nativePlace = nativePlace; it.age = age.toInt() })
                    view?.updateResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })

    }

}
