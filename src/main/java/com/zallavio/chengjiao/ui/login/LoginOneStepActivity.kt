/*
 * Runs a login screen whose main path is one-tap phone-number login through the JiGuang
 * verification SDK, with a fallback to code login in LoginActivity. onCreate wires the buttons,
 * records the shorter screen side, resets the IM flags, asks the presenter for two agreements and
 * then requests permissions. When storage permission is granted, showJVerification installs the
 * portrait and landscape auth-page configs and starts loginAuth. A token from that callback goes
 * to the presenter, and showLoginSuccess then moves on to MainActivity. isCheck gates every button
 * on the page itself, and mHasPermission gates the one-step button.
 */
package com.zallavio.chengjiao.ui.login

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener
import com.flqy.baselibrary.utils.T
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.MainActivity
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.constract.LoginOneStepContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.LoginOneStepPresenter
import com.zallavio.chengjiao.utils.APPLogger
import kotlinx.android.synthetic.main.activity_login_one_step.*

class LoginOneStepActivity:BaseActivity<LoginOneStepPresenter>(),LoginOneStepContract.View{
    // Agreement checkbox state, toggled only by selectCheck. It starts false, so every page button
    // shows the agreement toast until the user ticks it.
    private var isCheck = false
    // Written only in onGranted and read by the one-step button. A denial leaves it at its
    // previous value.
    private var mHasPermission = false
    // Shorter side of the screen in pixels, set by getScreeWidth. The dialog config builders
    // convert it to dp to size the dialog.
    private var winWidth = 0

    // setContentView must come before initAction, because the listeners are attached to synthetic
    // view references from this layout. getScreeWidth runs before any config builder reads
    // winWidth. The permission request comes last, because its callback may open the auth page.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_one_step)
        initAction()
        getScreeWidth()
        // Safe calls make both assignments no-ops when IMManager.instance is null. Otherwise the
        // IM state is marked disconnected and logged out whenever this screen is created.
        IMManager.instance?.connetedSuccess = false
        IMManager.instance?.logout = true
        // The two agreement requests are sent with arguments 0 and 1, before any auth-page config
        // is built.
        mPresenter.getAgreement(0)
        mPresenter.getAgreement(1)
        initPermission()
    }
    // Asks for the storage group and both location permissions in one request. The one-step button
    // calls this again when mHasPermission is still false.
    private fun initPermission() {
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {
                // When all is false, only the storage permissions in the granted list count.
                // Location alone does not set mHasPermission.
                override fun onGranted(permissions: List<String>?, all: Boolean) {
                    APPLogger.e("kzg","**************onGranted:" + all +"  , permissions:" +permissions)
                    if (!all) {
                        // Example: the user grants storage but denies location, so all is false.
                        // The granted list contains the whole storage group, mHasPermission
                        // becomes true, and the auth page still opens. The !! requires the library
                        // to pass a non-null list here.
                        mHasPermission = permissions!!.containsAll(Permission.Group.STORAGE.toList())
                    } else {
                        mHasPermission = true
                    }

                    // Every grant that reaches this point, including one from a repeated request,
                    // opens the auth page again.
                    if(mHasPermission){
                        showJVerification()
                    }
                }

                // Only logs. mHasPermission is not touched, so the next press of the one-step
                // button requests the permissions again.
                override fun onDenied(permissions: List<String>?, never: Boolean) {
                    APPLogger.e("kzg","**************onDenied:" + never +"  , permissions:" +permissions)
                }
        })
    }
    private fun initAction() {
        APPLogger.e("kzg","***************initAction")
        // Checks the agreement first and the permission second. When permission is missing it
        // re-requests, and on grant the auth page opens from onGranted. With both satisfied this
        // handler shows the same SIM failure toast as the 6001 branch. The auth page is only ever
        // opened from the permission callback.
        bt_login_one_step.setOnClickListener {
            if(!isCheck){
                T.centerToast("请勾选用户协议和隐私条款")
                return@setOnClickListener
            }
            if(!mHasPermission){
                T.centerToast("请先授予权限")
                initPermission()
                return@setOnClickListener
            }
            T.centerToast("获取本机号码失败，请检查是否插入了sim卡，或者使用验证码登录")
        }
        // Applies the same agreement gate as the one-step button, but needs no permission before
        // opening LoginActivity.
        login_by_other_telephone.setOnClickListener {
            if(!isCheck){
                T.centerToast("请勾选用户协议和隐私条款")
                return@setOnClickListener
            }
            showActivity(LoginActivity::class.java)
        }
        tv_go_to_code_login.setOnClickListener {
            if(!isCheck){
                T.centerToast("请勾选用户协议和隐私条款")
                return@setOnClickListener
            }
            showActivity(LoginActivity::class.java)
        }
        // Flips the flag and swaps the image so the icon always matches isCheck. The drawable
        // names are the same ones the full-screen auth configs use for their checkbox.
        selectCheck.setOnClickListener {
            isCheck = !isCheck
            selectCheck.setImageResource(if(isCheck) R.drawable.checkbox_checked else R.drawable.checkbox_uncheck)
        }
    }

    // showLoading is shown before the SDK call and hidden when the result arrives.
    // setCustomUIWithConfig must run before loginAuth so the auth page uses these portrait and
    // landscape layouts.
    private fun showJVerification() {
        showLoading()
        JVerificationInterface.setCustomUIWithConfig(
            getFullScreenPortraitConfig(),
            getFullScreenLandscapeConfig()
        )
        JVerificationInterface.loginAuth(this,  (VerifyListener { code, token, operator ->
            Log.e("kzg", "onResult: code=$code,operator=$operator")
            hideLoading()
            // The result branches touch views, so they run on the UI thread.
            runOnUiThread{
                if (code == 6000) {
                    // Code 6000 is treated as success. The SDK token is passed to the presenter
                    // with the one-step login type and empty strings for the other fields. On
                    // success, showLoginSuccess is called through the view contract.
                    mPresenter.login("","",Constants.LoginType.ONE_STEP_LOGIN,token,"")
                    Log.e("kzg", "onResult: loginSuccess")
                }else if(code == 6001){
                    T.centerToast("获取本机号码失败，请检查是否插入了sim卡，或者使用验证码登录")
                    // Code 6001 makes this page's own logo, button, checkbox row, code-login link
                    // and textView visible, so the user can continue here after the auth page
                    // fails.
                    iv_login_log.visibility = View.VISIBLE
                    bt_login_one_step.visibility = View.VISIBLE
                    ll_check.visibility = View.VISIBLE
                    tv_go_to_code_login.visibility = View.VISIBLE
                    textView.visibility = View.VISIBLE
                }else if(code == 6002){
                } else {
                    Log.e("kzg", "onResult: loginError")
                }

            }
        }))

    }

    // Takes the smaller of the two display dimensions, so the value does not depend on
    // orientation. Example: 1080x2340 gives 1080, and when rotated, 2340x1080 also gives 1080.
    private fun getScreeWidth() {
        val wm = windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        winWidth = if (size.x > size.y) {
            size.y
        } else {
            size.x
        }
    }

    // Logs the stored login info, then leaves for MainActivity through skipActivity.
    override fun showLoginSuccess() {
        APPLogger.e("kzg","**************showLoginSuccess:" + User.get().storeLoginInfo)
        skipActivity(MainActivity::class.java)

    }

    // Builds the full-screen portrait auth page. It hides the navigation bar and places the logo
    // at offset 103, the number at 190 and the 300x45 login button at 255. It shows a privacy
    // checkbox and two agreement links whose URLs are read from App. The hint toast text matches
    // this page's own agreement gate message.
    private fun getFullScreenPortraitConfig(): JVerifyUIConfig? {
        val builder = JVerifyUIConfig.Builder()
        builder.run {
            setSloganTextColor(0xffd0d0d9.toInt())
            setLogoOffsetY(103)
            setNumFieldOffsetY(190)
            setPrivacyState(true)
            setLogoImgPath("logo")
            setNavHidden(true)
            //xml中checkBox背景图片命名
            setCheckedImgPath("checkbox_checked")
            setUncheckedImgPath("checkbox_uncheck")
            val context: Context = this@LoginOneStepActivity
            // Example: at density 3.0 the value is 6 * 3 + 0.5 = 18.5, which truncates to 18 px.
            setPrivacyCheckboxSize(dp2Pix(context,6f))
            setNumberColor(0xff222328.toInt())
            setLogBtnImgPath("bg_colorprimary")
            setLogBtnTextColor(Color.WHITE)
            setLogBtnText("本机号码一键登录")
            setLogBtnOffsetY(255)

            setLogBtnWidth(300)
            setLogBtnHeight(45)
            setAppPrivacyColor(0xffbbbcc5.toInt(), 0xff8998ff.toInt())
            setAppPrivacyOne(
                "隐私条款",
                App.privacyPolicy
            )
            setAppPrivacyTwo(
                "用户协议",
                App.userAgreement
            )
            setPrivacyCheckboxHidden(false)

            setPrivacyTextCenterGravity(true)
            setPrivacyTextSize(12)
            enableHintToast(
                true,
                Toast.makeText(
                    context,
                    "请勾选用户协议和隐私条款",
                    Toast.LENGTH_LONG
                )
            )
            //添加布局
            val imgLogo = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            imgLogo.setMargins(0, dp2Pix(context,360f), 0, 0)
            imgLogo.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            imgLogo.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)


            // An empty LinearLayout placed 450 dp below the top and centered horizontally. At
            // density 2.0 the margin is 450 * 2 + 0.5 = 900.5, which becomes 900 px. It is added
            // with false and a click callback that does nothing.
            val myLayout = LinearLayout(context)
            val loadLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            loadLayoutParams.setMargins(
                0, dp2Pix(
                    context,
                    450f
                ), 0, 0
            )
            loadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            loadLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            loadLayoutParams.layoutDirection = View.LAYOUT_DIRECTION_LTR
            myLayout.layoutParams = loadLayoutParams

            val myLayoutParams =
                LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            myLayoutParams.setMargins(25, 0, 25, 0)
            addCustomView(myLayout,  false,       (JVerifyUIClickCallback { context, view -> }))


            // Inflating with a null parent means the root's own layout_ attributes are not
            // applied. The view goes into the nav area with a click callback that does nothing.
            val titleView = LayoutInflater.from(applicationContext).inflate(R.layout.dialog_login_title, null, false)
            addNavControlView(titleView, JVerifyUIClickCallback { context, view -> })
        }

        return builder.build()
    }

    // Landscape counterpart of the portrait config. It also hides the status bar, and it uses
    // smaller vertical offsets (logo 20, number 110, slogan 145, button 175) plus a privacy offset
    // of 18 to fit the shorter height.
    private fun getFullScreenLandscapeConfig(): JVerifyUIConfig? {
        val builder = JVerifyUIConfig.Builder()
        builder.run {
            setStatusBarHidden(true)
            setSloganTextColor(0xffd0d0d9.toInt())
            setSloganOffsetY(145)
            setLogoOffsetY(20)
            setNumFieldOffsetY(110)
            setPrivacyState(true)
            setLogoImgPath("logo")
            setNavHidden(true)
            //xml中checkBox背景图片命名
            setCheckedImgPath("checkbox_checked")
            setUncheckedImgPath("checkbox_uncheck")
            val context: Context = this@LoginOneStepActivity
            setPrivacyCheckboxSize(dp2Pix(context,6f))
            setNumberColor(0xff222328.toInt())
            setLogBtnImgPath("bg_colorprimary")
            setLogBtnTextColor(Color.WHITE)
            setLogBtnText("本机号码一键登录")
            setLogBtnOffsetY(175)
            setLogBtnWidth(300)
            setLogBtnHeight(45)
            setAppPrivacyColor(0xffbbbcc5.toInt(), 0xff8998ff.toInt())
            setAppPrivacyOne(
                "隐私条款",
                App.privacyPolicy
            )
            setAppPrivacyTwo(
                "用户协议",
                App.userAgreement
            )
            setPrivacyCheckboxHidden(false)
            setPrivacyTextCenterGravity(true)
            setPrivacyTextSize(12)
            enableHintToast(
                true,
                Toast.makeText(
                    context,
                    "请勾选用户协议和隐私条款",
                    Toast.LENGTH_LONG
                )
            )
            setPrivacyOffsetY(18)
            //添加布局
            val imgLogo = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            imgLogo.setMargins(0, dp2Pix(context,15f), dp2Pix(context,15f), 0)
            imgLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            imgLogo.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)


            // Same empty custom layout as in portrait, but only 235 dp from the top.
            val myLayout = LinearLayout(context)
            val loadLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            loadLayoutParams.setMargins(
                0, dp2Pix(
                    context,
                   235f
                ), 0, 0
            )
            loadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            loadLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            loadLayoutParams.layoutDirection = View.LAYOUT_DIRECTION_LTR
            myLayout.layoutParams = loadLayoutParams


            val myLayoutParams =
                LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            myLayoutParams.setMargins(25, 0, 25, 0)
            addCustomView(myLayout,  false,       (JVerifyUIClickCallback { context, view -> }))


            val titleView = LayoutInflater.from(applicationContext).inflate(R.layout.dialog_login_title, null, false)
            addNavControlView(titleView, JVerifyUIClickCallback { context, view -> })
        }

        return builder.build()
    }


    // Dialog-style portrait page. Its width is the shorter screen side in dp minus 60, and its
    // height is fixed at 300. Example: winWidth 1080 at density 3.0 gives 1080 / 3 + 0.5 = 360.5,
    // which becomes 360, so the dialog is 300 wide. The privacy text wraps the agreement name in
    // brackets, and its suffix names the app chosen by Constants.isSalesman.
    private fun getDialogPortraitConfig(): JVerifyUIConfig? {
        val dialogWidth = px2dip(this, winWidth) - 60
        val dialogHeight = 300
        val builder = JVerifyUIConfig.Builder()
            .setDialogTheme(dialogWidth, dialogHeight, 0, 0, false)
            .setLogoHidden(true)
            .setNumFieldOffsetY(104).setNumberColor(Color.BLACK)
            .setSloganOffsetY(135).setSloganTextColor(-0x2f2f27)
            .setLogBtnOffsetY(161)
            .setPrivacyOffsetY(15)
            .setCheckedImgPath("cb_chosen").setUncheckedImgPath("cb_unchosen")
            .setNumberColor(-0xdddcd8)
            .setLogBtnImgPath("selector_btn_normal")
            .setPrivacyState(true)
            .setLogBtnText("一键登录")
            .setLogBtnHeight(44)
            .setLogBtnWidth(250)
            .setAppPrivacyColor(-0x44433b, -0x766701)
            .setPrivacyText(
                "登录即同意《",
                "", "",
                "》并授权" + (if (Constants.isSalesman) "海豚应答" else "橙蕉问问") + "获取本机号码"
            )
            .setPrivacyCheckboxHidden(true)
            .setPrivacyTextCenterGravity(true)
            .setPrivacyTextSize(10)

        //添加自定义布局
        val sloganLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Header row holding the logo and a bold title, centered 50 dp below the dialog top.
        sloganLp.setMargins(0, dp2Pix(this,50f), 0, 0)
        sloganLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        sloganLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        sloganLp.layoutDirection = View.LAYOUT_DIRECTION_LTR
        val linearLayout = LinearLayout(this)
        linearLayout.layoutParams = sloganLp
        val iv = ImageView(this)

        iv.setImageResource(R.drawable.logo_login_land)

        val tv = TextView(this)
        // The title takes the same app name as the privacy text, chosen by Constants.isSalesman,
        // followed by a fixed suffix.
        tv.text = (if (Constants.isSalesman) "海豚应答" else "橙蕉问问") + "认证"
        tv.textSize = 19f
        tv.setTextColor(Color.BLACK)
        tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        val ivLp = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT

        )
        ivLp.setMargins(0, 0, dp2Pix(this,6f), 0)

        val tvLp = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        ivLp.setMargins(0, 0, dp2Pix(this,4f), 0)

        linearLayout.addView(iv, ivLp)
        linearLayout.addView(tv, tvLp)
        // The header is registered with false. The close button below is the only custom view
        // registered with true.
        builder.addCustomView(linearLayout, false, null)

        //添加关闭按钮
        val button = ImageView(this)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, dp2Pix(this,10f), dp2Pix(this,10f), 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        button.layoutParams = params
        button.setImageResource(R.drawable.btn_close)
        // Tapping the close button only calls hideLoading.
        button.setOnClickListener { hideLoading() }
        builder.addCustomView(button, true, null)
        return builder.build()
    }

    // Dialog-style landscape page. Its height is the shorter screen side in dp minus 100, and its
    // width is fixed at 480. Example: winWidth 1080 at density 3.0 gives 360 - 100 = 260. It also
    // enlarges the number text to 22.
    private fun getDialogLandscapeConfig(): JVerifyUIConfig? {
        val dialogHeight = px2dip(this, winWidth) - 100
        val dialogWidth = 480
        val builder = JVerifyUIConfig.Builder()
            .setDialogTheme(dialogWidth, dialogHeight, 0, 0, false)
            .setLogoHidden(true)
            .setNumFieldOffsetY(104).setNumberColor(Color.BLACK)
            .setNumberSize(22)
            .setSloganOffsetY(135).setSloganTextColor(-0x2f2f27)
            .setLogBtnOffsetY(161)
            .setPrivacyOffsetY(15)
            .setCheckedImgPath("cb_chosen").setUncheckedImgPath("cb_unchosen")
            .setNumberColor(-0xdddcd8)
            .setLogBtnImgPath("selector_btn_normal")
            .setPrivacyState(true)
            .setLogBtnText("一键登录")
            .setLogBtnHeight(44)
            .setLogBtnWidth(250)
            .setAppPrivacyColor(-0x44433b, -0x766701)
            .setPrivacyText(
                "登录即同意《",
                "", "",
                "》并授权" + (if (Constants.isSalesman) "海豚应答" else "橙蕉问问") + "获取本机号码"
            )
            .setPrivacyCheckboxHidden(true)
            .setPrivacyTextCenterGravity(true)
            .setPrivacyTextSize(10)

        //添加自定义布局
        val sloganLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Unlike the portrait dialog, the header sits top-left, 20 dp in from the left and 15 dp
        // down, with no horizontal centering.
        sloganLp.setMargins(dp2Pix(this,20f), dp2Pix(this,15f), 0, 0)
        sloganLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        sloganLp.layoutDirection = View.LAYOUT_DIRECTION_LTR
        val linearLayout = LinearLayout(this)
        linearLayout.layoutParams = sloganLp
        val iv = ImageView(this)

        iv.setImageResource(R.drawable.logo_login_land)

        val tv = TextView(this)
        tv.text = (if (Constants.isSalesman) "海豚应答" else "橙蕉问问") + "认证"
        tv.textSize = 19f
        tv.setTextColor(Color.BLACK)
        tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        val ivLp = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT

        )
        ivLp.setMargins(0, 0, dp2Pix(this,6f), 0)

        val tvLp = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        ivLp.setMargins(0, 0, dp2Pix(this,4f), 0)

        linearLayout.addView(iv, ivLp)
        linearLayout.addView(tv, tvLp)
        builder.addCustomView(linearLayout, false, null)

        //添加关闭按钮
        val button = ImageView(this)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, dp2Pix(this,10f), dp2Pix(this,10f), 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        button.layoutParams = params
        // The close button is wired the same way as in portrait and is registered with true.
        button.setOnClickListener { hideLoading() }
        button.setImageResource(R.drawable.btn_close)
        builder.addCustomView(button, true, null)
        return builder.build()
    }


    // Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10 dp at density 2.75
    // is 27.5 + 0.5 = 28. If reading the density throws, the dp value itself is truncated and
    // returned as pixels.
    private fun dp2Pix(context: Context, dp: Float): Int {
        var dp = dp
        try {
            val scale = context.resources.displayMetrics.density
            dp = dp * scale + 0.5f
        } catch (e: Exception) {
            // 取不到屏幕密度时按原值返回
        }
        return dp.toInt()
    }
    /**
     * 按屏幕密度将 px 值换算为 dp
     */
    private fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adds 0.5 before truncating, to round to the nearest dp. Example: 1080 px at density
        // 2.625 is 411.43 + 0.5, which truncates to 411.
        return (pxValue / scale + 0.5f).toInt()
    }
}
