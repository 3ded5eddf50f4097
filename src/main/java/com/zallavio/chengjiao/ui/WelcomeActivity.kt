/*
 * Entry screen that waits two seconds and then routes the user. onCreate goes fullscreen, closes a
 * duplicate launcher instance, starts the timer in showMain, and parses the bundled province and
 * city JSON into App.proviceCityList. The timer result is observed on the main thread, and the
 * parse runs on that same thread inside onCreate. So the city list is filled before any routing
 * callback can run.
 */
package com.zallavio.chengjiao.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.MainActivity
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.bean.BootPageBean
import com.zallavio.chengjiao.bean.ProvinceCityBean
import com.zallavio.chengjiao.constract.WelcomeContract
import com.zallavio.chengjiao.presenter.impl.WelcomePresenter
import com.zallavio.chengjiao.ui.login.LoginByPassForSalesmanActivity
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity
import com.zallavio.chengjiao.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class WelcomeActivity: BaseActivity<WelcomePresenter>(), WelcomeContract.View {
    override fun getBootPageResponse(pageList: List<BootPageBean>) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_welcome)
        // Started again from the launcher while the task already exists: close this extra instance
        if (!isTaskRoot()) {
            val intent = getIntent();
            if (intent != null) {
                val action = intent.getAction();
                // Only an intent that is both ACTION_MAIN and CATEGORY_LAUNCHER counts as a
                // relaunch. Any other intent reaching a non-root instance carries on to showMain.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {

                    Log.e("kzg", "**********************SplashActivity - onCreate")
                    finish();
                    // Returning here skips both the timer and the JSON parse for the instance
                    // being closed.
                    return;
                }
            }
        }
        showMain()
        val json: String = Utils.getJsonByAssets("provinceCity.json", this)
        initCityJson(json);
    }

    private fun showMain() {
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            // Checked when the timer fires two seconds later, since the screen may
                            // no longer be active by then.
                            if (isActive()) {
                                // Routing order: a first open goes to the image guide. Otherwise,
                                // with no stored login the user goes to the salesman or one-step
                                // login depending on Constants.isSalesman. A stored login goes
                                // straight to MainActivity.
                                if (User.get().isFirstOepn) {
                                    skipActivity(SplashActivity::class.java)
                                } else {
                                    if (User.get().getStoreLoginInfo() == null) {
                                        if (Constants.isSalesman) {
                                            skipActivity(LoginByPassForSalesmanActivity::class.java)
                                        } else {
                                            skipActivity(LoginOneStepActivity::class.java)
                                        }
                                    } else {
                                        skipActivity(MainActivity::class.java)
                                    }
                                }
                            }
                        }
                )
    }

    private fun initCityJson(json: String) {
        val gson = Gson()
        // The TypeToken keeps the element type that erasure would otherwise lose, so each JSON
        // entry becomes a ProvinceCityBean.
        App.proviceCityList = gson.fromJson<ArrayList<ProvinceCityBean>>(
                json,
                object : TypeToken<List<ProvinceCityBean>>() {}.type
        )
    }
}
