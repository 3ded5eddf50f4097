/*
 * Shows a swipeable guide of three full-screen images and, when its enter button is tapped, leaves
 * for a login screen. onCreate inflates the layout, then initView finds and fills the banner, then
 * setListener wires the enter button. The banner has to be found before the listener step reads it
 * through the non-null assertion. The flag that sends a launch to this guide is cleared on the way
 * out.
 */
package com.zallavio.chengjiao.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize

import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.presenter.impl.SplashPresenter
import com.zallavio.chengjiao.ui.login.LoginByPassForSalesmanActivity
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity

class SplashActivity : BaseActivity<SplashPresenter>() {
    var bannerMainDepth: BGABanner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
        setListener()
    }

    private fun initView() {
        bannerMainDepth = findViewById<View>(R.id.banner_guide_foreground) as BGABanner
        val localImageSize = BGALocalImageSize(720, 1280, 320f, 640f)
        bannerMainDepth!!.setData(
            localImageSize,
            ImageView.ScaleType.CENTER_CROP,
            R.mipmap.welcom_first,
            R.mipmap.welcom_one,
            R.mipmap.welcom_two
        )
    }

    private fun setListener() {
        // Passes 0 in place of a skip view id, so only btn_guide_enter is wired to the delegate
        // here.
        bannerMainDepth!!.setEnterSkipViewIdAndDelegate(
            R.id.btn_guide_enter,
            0,
            BGABanner.GuideDelegate { goToMainActivity() })
    }

    private fun goToMainActivity() {
        if (isActive()) {
            // Cleared before leaving, so later launches route past this guide.
            User.get().isFirstOepn = false
            if (Constants.isSalesman) {
                skipActivity(LoginByPassForSalesmanActivity::class.java)
            } else {
                skipActivity(LoginOneStepActivity::class.java)
            }
        }
    }


}
