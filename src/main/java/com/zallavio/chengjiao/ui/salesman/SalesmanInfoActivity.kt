/*
 * Shows a counselor's profile: the one whose id arrives in the launching intent or, when that id
 * is missing or blank, the logged-in counselor's own. onCreate reads the extras, chooses which
 * buttons to show, wires the click handlers and then asks the presenter for the profile. The
 * presenter answers through getSalesmanInfoResponse, which stores the bean that the chat and phone
 * handlers read. The phone switch flips a local flag and sends it to the presenter, and
 * updateEnableOpenPhone writes the confirmed value into the shared login info and redraws the
 * switch.
 */
package com.zallavio.chengjiao.ui.salesman

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar

import com.flqy.baselibrary.utils.GlideHelper
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.SalesmanInfoContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.SalesmanInfoPresenter
import com.zallavio.chengjiao.ui.login.LoginByPassForSalesmanActivity
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity
import com.zallavio.chengjiao.ui.widget.MoreMenuPop
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.StatusBarUtils
import com.zallavio.chengjiao.utils.Utils
import kotlinx.android.synthetic.main.activity_salesman_info.*

class SalesmanInfoActivity : AppBarActivity<SalesmanInfoPresenter>(), SalesmanInfoContract.View {
    // Intent id of the counselor to show. Null, empty or the text "null"/"NULL" all mean the
    // logged-in user's own profile.
    private var salesmanId: String? = null
    private var isFromChat: Boolean = false
    // Set only in getSalesmanInfoResponse. Until it arrives, the chat handlers do nothing and the
    // phone handler takes its no-phone branch.
    private var salesmanInfo: UserBean? = null
    // Display width in pixels, filled at the end of onCreate and used to place the more-menu popup
    // near the right edge.
    private var screenWidth: Int = 0
    private var enableCallPhone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salesman_info)
        salesmanId = intent.getStringExtra("salesmanId")
        APPLogger.e("kzg", "**************onCreate salesmanId:$salesmanId ")
        isFromChat = intent.getBooleanExtra("isFromChat", false)
        APPLogger.e("kzg", "**************isFromChat:$isFromChat")
        // The more icon is set only for a non-salesman user who did not arrive from a chat.
        // Otherwise resource id 0 is passed.
        if (!isFromChat && !Constants.isSalesman)
            setMenuIcon(R.drawable.more_icon)
        else
            setMenuIcon(0)

        setTitle("顾问信息")
        initView()
        initAction()
        // This uses the same blank-id test as initView, so the buttons shown always match whose
        // profile is fetched: the logged-in counselor's own or the requested one.
        if (salesmanId == null || salesmanId == "null" || salesmanId == "NULL" || salesmanId!!.isEmpty()) {
            val user = User.get()
            mPresenter.getSalesmanInfo(user.storeLoginInfo.counselorId)
        } else {
            mPresenter.getSalesmanInfo(salesmanId!!)
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        //屏幕宽度px
        screenWidth = displayMetrics.widthPixels
    }

    private fun initView() {
        // For your own profile, the contact buttons are hidden and logout and the phone switch are
        // shown. For someone else's profile, the reverse applies.
        if (salesmanId == null || salesmanId == "null" || salesmanId == "NULL" || salesmanId!!.isEmpty()) {
            tv_help_find_house.visibility = View.GONE
            tv_telephone_zixun.visibility = View.GONE
            tv_salesman_zixun.visibility = View.GONE
            tv_salesman_help.visibility = View.GONE
            tv_salesman_info_logout.visibility = View.VISIBLE
            ll_salesman_enable_call.visibility = View.VISIBLE
        } else {
            tv_help_find_house.visibility = View.VISIBLE
            tv_telephone_zixun.visibility = View.VISIBLE
            tv_salesman_zixun.visibility = View.VISIBLE
            tv_salesman_help.visibility = View.VISIBLE
            tv_salesman_info_logout.visibility = View.GONE
            ll_salesman_enable_call.visibility = View.GONE
        }
        val user = User.get()
        // The switch starts from the phoneOnOff value saved in the login info. Any value other
        // than the open status counts as off.
        enableCallPhone = if (user.storeLoginInfo.phoneOnOff ==
            Constants.OpenPhoneStatus.OPEN_PHONE_STATUS
        ) {
            true
        } else {
            false
        }
        enableCall()
    }

    private fun initAction() {
        tv_help_find_house.setOnClickListener {
            if (salesmanInfo != null) {
                APPLogger.e("kzg", "**************${salesmanInfo!!.counselorId}  , ${salesmanInfo!!.userName} ")

                IMManager.getInstance()?.openConversation(
                    this,
                    salesmanInfo!!.counselorId,
                    salesmanInfo!!.counselorName
                )
            }
        }
        tv_telephone_zixun.setOnClickListener {
            // A phone that is null, empty or the literal text "null"/"NULL" takes the no-phone
            // branch, as does a profile that has not loaded yet.
            if (salesmanInfo != null && salesmanInfo!!.phone != null && salesmanInfo!!.phone != "null" && salesmanInfo!!.phone != "NULL" && salesmanInfo!!.phone!!.isNotEmpty()) {
                Utils.callPhone(salesmanInfo!!.phone, this)
            } else {
                T.centerToast("此业务员没有手机号")
            }
        }
        // Signs out through Utils.signOut, then opens the login screen for the app's role with
        // isLogout set to true in the bundle.
        tv_salesman_info_logout.setOnClickListener {
            Utils.signOut(this)
            val bundle = Bundle()
            bundle.putBoolean("isLogout", true)
            if (Constants.isSalesman) {
                showActivity(LoginByPassForSalesmanActivity::class.java, bundle)
            } else {
                showActivity(LoginOneStepActivity::class.java, bundle)
            }
        }
        iv_salesman_info_check_call_phone.setOnClickListener {
            // The flag flips before the request is sent. The shared login info changes only when
            // the presenter calls updateEnableOpenPhone back.
            enableCallPhone = !enableCallPhone
            mPresenter.updateEnableOpenPhone(
                enableCallPhone,
                User.get().storeLoginInfo.counselorId
            )
        }
    }

    override fun onActionMenuViewClick(view: View) {
        super.onActionMenuViewClick(view)
        val pop = MoreMenuPop(this, view)
        // The popup is pushed toward the right with a 20 px margin: on a 1080 px screen with a 300
        // px popup, xOffset is 1080 - 300 - 20 = 760. The vertical offset is toolbar height plus
        // status bar height minus 50 px.
        val xOffset = screenWidth - pop.width - 20
        pop.showAsDropDown(
            view,
            xOffset,
            findViewById<Toolbar>(R.id.toolbar).height + StatusBarUtils.getStatusBarHeight(this) - 50
        )
        pop.setIsShowBlack(false)
        pop.setOnItemClickListener({
            // Only item index 0 is handled, and it opens a chat with the loaded counselor.
            if (it == 0) {
                if (salesmanInfo != null){
                    APPLogger.e("kzg", "**************${salesmanInfo!!.counselorId}  , ${salesmanInfo!!.userName} ")
                    IMManager.getInstance()?.openConversation(
                        this,
                        salesmanInfo!!.counselorId,
                        salesmanInfo!!.counselorName
                    )
                }

            }
        })
    }

    override fun getSalesmanInfoResponse(salesmanInfo: UserBean) {
        this.salesmanInfo = salesmanInfo
        // profilePicture is used when present and headPortrait is the fallback. If neither is set,
        // no image is loaded here. Both are appended to SERVER_URL.
        if (salesmanInfo.profilePicture != null && salesmanInfo.profilePicture != "null" && salesmanInfo.profilePicture != "NULL" && salesmanInfo.profilePicture!!.isNotEmpty()) {
            GlideHelper.loadImage(
                iv_salesman,
                Constants.SERVER_URL + salesmanInfo.profilePicture,
                R.drawable.test_icon3,
                R.drawable.test_icon3,
                2
            )
        } else if (salesmanInfo.headPortrait != null && salesmanInfo.headPortrait != "null" && salesmanInfo.headPortrait != "NULL" && salesmanInfo.headPortrait!!.isNotEmpty()) {
            if (salesmanInfo.profilePicture == null || salesmanInfo.profilePicture == "null" || salesmanInfo.profilePicture == "NULL" || salesmanInfo.profilePicture!!.isEmpty()) {
                GlideHelper.loadImage(
                    iv_salesman,
                    Constants.SERVER_URL + salesmanInfo.headPortrait,
                    R.drawable.test_icon3,
                    R.drawable.test_icon3,
                    2
                )
            }
        }
    }

    // Stores the confirmed state in both the local flag and the shared login info, so a later
    // initView starts from the same value.
    override fun updateEnableOpenPhone(enable: Boolean) {
        enableCallPhone = enable
        val user = User.get()
        user.storeLoginInfo.phoneOnOff = if (enable) {
            Constants.OpenPhoneStatus.OPEN_PHONE_STATUS
        } else {
            Constants.OpenPhoneStatus.CLOSE_PHONE_STATUS
        }
        enableCall()
    }

    private fun enableCall() {
        // Returns without change when the switch view is null.
        if (iv_salesman_info_check_call_phone == null) {
            return
        }
        iv_salesman_info_check_call_phone.setImageResource(if (enableCallPhone) R.drawable.swich_on else R.drawable.swich_off)
    }

}
