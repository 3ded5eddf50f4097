/*
 * Shows a customer's details on a viewing-report form and lets the salesman send the housing
 * demand through the presenter. The starting data comes from intent extras, checked in a fixed
 * order. A "customerBean" UserBean is drawn at once by initView. Without it, a "reportBean" turns
 * the screen into a read-only view filled by showInfo. Without either, a "customerId" starts
 * getUserInfo, and its answer comes back through onGetUserInfoResponse, which stores mCustomer and
 * draws it. The entry button reads the demand text and fields of mCustomer, calls submit, and
 * closes on onSubmitResponse.
 */
package com.zallavio.chengjiao.ui.salesman

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.flqy.baselibrary.utils.GlideHelper
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.ReportBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.HomeCheckingFillingContract
import com.zallavio.chengjiao.presenter.impl.HomeCheckingFillingPresenter
import com.lxj.xpopup.core.BasePopupView

/**
 * 看房报备(填写)
 */
class HomeCheckingFillingActivity : AppBarActivity<HomeCheckingFillingPresenter>(),HomeCheckingFillingContract.View {

    // 客户
    private var mCustomer :UserBean ?= null

    private var inputAgePop : BasePopupView ?= null             //  年龄输入弹窗
    private var inputNamePop : BasePopupView ?= null            //  姓名输入弹窗

    /**
     * Taken only from the intent; when it is non-null and no customerBean was passed, the screen
     * runs in read-only viewing mode and mCustomer stays null.
     */
    private var reportBean :ReportBean ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_checking_filling)
        setTitle("看房报备")
        // The screen reads the extras "customerBean", "reportBean" and "customerId"; the order of
        // the checks below decides which one wins when several are present.
        mCustomer = intent.getParcelableExtra<UserBean>("customerBean")
        reportBean = intent.getParcelableExtra<ReportBean>("reportBean")

        // customerBean has priority; reportBean is only looked at when customerBean is missing,
        // and customerId only when both are missing.
        if(mCustomer == null){
            //远程获取信息
            if (reportBean == null) {
                //传过来的CustomerId可能为空
                val customerId: String? = intent.getStringExtra("customerId")
                // The literal strings "null" and "NULL" count as absent, just like null and empty;
                // for example, "null" sends no request, and the views keep the layout's contents.
                if(customerId != null &&"null" != customerId &&"NULL" != customerId && customerId.isNotEmpty()){
                    // The answer comes back asynchronously through onGetUserInfoResponse, which
                    // sets mCustomer and calls initView; until then a tap on entry sends nothing.
                    mPresenter.getUserInfo(customerId)
                }
            }else{
                //客户过来查看
                findViewById<TextView>(R.id.tv_checking_filling_cancel).visibility = View.GONE
                // With both buttons hidden there is no way to cancel or submit in viewing mode,
                // although initAction still attaches their listeners.
                findViewById<TextView>(R.id.tv_checking_filling_entry).visibility = View.GONE

                //设置不可编辑
                findViewById<EditText>(R.id.tv_checking_filling_demand).isFocusable = false
                // Both flags are cleared so the demand field can take focus neither from the
                // keyboard nor by touch, which leaves its text read-only.
                findViewById<EditText>(R.id.tv_checking_filling_demand).isFocusableInTouchMode = false

                showInfo()
            }
        }else{
            initView()
        }
        // Runs in every branch, so the listeners are attached before any remote customer data has
        // arrived.
        initAction()
    }

    /**
     * 初始化信息
     */
    private fun initView() {
        //加载头像
        if(null != mCustomer!!.headPortrait &&"null" != mCustomer!!.headPortrait &&"NULL" != mCustomer!!.headPortrait && mCustomer!!.headPortrait.isNotEmpty()){
            // The portrait value goes to GlideHelper as it is, with no server prefix, so it must
            // already be a full address.
            GlideHelper.loadAdvertImage(mCustomer!!.headPortrait, findViewById<ImageView>(R.id.iv_checking_filling_head))
        }else{
            // The app logo is the fallback whenever the portrait is null, empty, "null" or "NULL".
            GlideHelper.loadAdvertImage(R.drawable.logo, findViewById<ImageView>(R.id.iv_checking_filling_head))
        }
        //姓名
        if(null != mCustomer!!.userName &&"null" != mCustomer!!.userName &&"NULL" != mCustomer!!.userName && mCustomer!!.userName.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_name).text = mCustomer!!.userName
        }else{
            // An explicit empty string keeps a placeholder such as "null" from the server off the
            // screen; the same rule holds for each text field below.
            findViewById<TextView>(R.id.tv_checking_filling_name).text = ""
        }
        //性别
        if(null != mCustomer!!.sex &&"null" != mCustomer!!.sex &&"NULL" != mCustomer!!.sex && mCustomer!!.sex.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_sex).text = mCustomer!!.sex
        }else{
            findViewById<TextView>(R.id.tv_checking_filling_sex).text = ""
        }
        //年龄
        findViewById<TextView>(R.id.tv_checking_filling_age).text = mCustomer!!.age.toString()
        //籍贯
        if(null != mCustomer!!.nativePlace &&"null" != mCustomer!!.nativePlace &&"NULL" != mCustomer!!.nativePlace && mCustomer!!.nativePlace.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_city).text = mCustomer!!.nativePlace

        }else{
            findViewById<TextView>(R.id.tv_checking_filling_city).text = ""
        }

        //手机号
        if(null != mCustomer!!.phone &&"null" != mCustomer!!.phone &&"NULL" != mCustomer!!.phone && mCustomer!!.phone.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_telephone).text = mCustomer!!.phone

        }else{
            findViewById<TextView>(R.id.tv_checking_filling_telephone).text = ""
        }

        //意向
        if(null !=mCustomer!!.housingDemand && "null" != mCustomer!!.housingDemand && "NULL" != mCustomer!!.housingDemand &&mCustomer!!.housingDemand.isNotEmpty()){
            // The prefilled demand goes into an editable field, so the salesman can change it
            // before submitting; the submitted value is read back from this view.
            findViewById<EditText>(R.id.tv_checking_filling_demand).setText(mCustomer!!.housingDemand)

        }else{
            findViewById<EditText>(R.id.tv_checking_filling_demand).setText("")
        }



    }

    /**
     * 初始化信息(展示信息)
     */
    private fun showInfo() {
        //加载头像
        if(null != reportBean!!.headPortrait &&"null" != reportBean!!.headPortrait &&"NULL" != reportBean!!.headPortrait && reportBean!!.headPortrait.isNotEmpty()){
            // Applies the same blank-value rules as initView, but takes every field from
            // reportBean instead of mCustomer.
            GlideHelper.loadAdvertImage(reportBean!!.headPortrait, findViewById<ImageView>(R.id.iv_checking_filling_head))
        }else{
            GlideHelper.loadAdvertImage(R.drawable.logo, findViewById<ImageView>(R.id.iv_checking_filling_head))
        }
        //姓名
        if(null != reportBean!!.userName &&"null" != reportBean!!.userName &&"NULL" != reportBean!!.userName && reportBean!!.userName.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_name).text = reportBean!!.userName
        }else{
            findViewById<TextView>(R.id.tv_checking_filling_name).text = ""
        }
        //性别
        if(null != reportBean!!.sex &&"null" != reportBean!!.sex &&"NULL" != reportBean!!.sex && reportBean!!.sex.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_sex).text = reportBean!!.sex
        }else{
            findViewById<TextView>(R.id.tv_checking_filling_sex).text = ""
        }
        //年龄
        findViewById<TextView>(R.id.tv_checking_filling_age).text = reportBean!!.age.toString()
        //籍贯
        if(null != reportBean!!.nativePlace &&"null" != reportBean!!.nativePlace &&"NULL" != reportBean!!.nativePlace && reportBean!!.nativePlace.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_city).text = reportBean!!.nativePlace

        }else{
            findViewById<TextView>(R.id.tv_checking_filling_city).text = ""
        }

        //手机号
        if(null != reportBean!!.phone &&"null" != reportBean!!.phone &&"NULL" != reportBean!!.phone && reportBean!!.phone.isNotEmpty()){
            findViewById<TextView>(R.id.tv_checking_filling_telephone).text = reportBean!!.phone

        }else{
            findViewById<TextView>(R.id.tv_checking_filling_telephone).text = ""
        }
        //意向
        if(null !=reportBean!!.housingDemand && "null" != reportBean!!.housingDemand && "NULL" != reportBean!!.housingDemand &&reportBean!!.housingDemand.isNotEmpty()){
            // The field was made non-editable in onCreate, so this text is for display only.
            findViewById<EditText>(R.id.tv_checking_filling_demand).setText(reportBean!!.housingDemand)
        }else{
            findViewById<EditText>(R.id.tv_checking_filling_demand).setText("")
        }

        findViewById<EditText>(R.id.tv_checking_filling_demand).setText(reportBean!!.housingDemand)

    }

    /**
     * 功能事件
     */
    private fun initAction() {
        // Cancel only closes the screen; nothing is saved.
        findViewById<TextView>(R.id.tv_checking_filling_cancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_checking_filling_entry).setOnClickListener {
            // Only a completely empty field is rejected; whitespace-only text passes this check.
            if(null == findViewById<EditText>(R.id.tv_checking_filling_demand).text ||
                    findViewById<EditText>(R.id.tv_checking_filling_demand).text.isEmpty()
            ){
                // Stops the submit and asks the user to enter report information.
                T.centerToast("请输入报备信息")
                return@setOnClickListener
            }
            // The filing is built from the loaded customer; until it is there nothing is sent.
            if (mCustomer == null) return@setOnClickListener

            // The short-circuit order means isEmpty runs only on a non-null value; for example,
            // "NULL" and "" both become "", while "男" is sent unchanged.
            val sex =if("null" == mCustomer!!.sex || "NULL" == mCustomer!!.sex|| null == mCustomer!!.sex||mCustomer!!.sex.isEmpty()){
                ""
            } else {
                mCustomer!!.sex
            }
            // Uses the same normalisation as sex, so a missing native place is sent as an empty
            // string.
            val nativePlace =if("null" == mCustomer!!.nativePlace || "NULL" == mCustomer!!.nativePlace|| null == mCustomer!!.nativePlace||mCustomer!!.nativePlace.isEmpty()){
                ""
            } else {
                mCustomer!!.nativePlace
            }
            // After the earlier check the text is never empty here, so only text that is exactly
            // "null" or "NULL" is turned into "".
            val housingDemand =if("null" == findViewById<EditText>(R.id.tv_checking_filling_demand).text.toString() || "NULL" == findViewById<EditText>(R.id.tv_checking_filling_demand).text.toString()|| null == findViewById<EditText>(R.id.tv_checking_filling_demand).text.toString()||findViewById<EditText>(R.id.tv_checking_filling_demand).text.toString().isEmpty()){
                ""
            } else {
                findViewById<EditText>(R.id.tv_checking_filling_demand).text.toString()
            }

            // The arguments go in this order: demand, the customer's userId, the counselorId from
            // the stored login info, userName, sex, nativePlace and phone; userName and phone are
            // passed without normalisation.
            mPresenter.submit(housingDemand,mCustomer!!.userId, User.get().storeLoginInfo.counselorId,mCustomer!!.userName,
                    sex, nativePlace,mCustomer!!.phone)
        }



    }

    /**
     * 获取客户信息
     */
    override fun onGetUserInfoResponse(bean: UserBean) {
        // Storing the customer here is what lets the entry button submit after a remote lookup.
        mCustomer = bean
        initView()
    }

    override fun onSubmitResponse() {
        T.centerToast("添加看房报备成功")
        // Closes the screen only after the presenter reports success; on failure the screen stays
        // open.
        finish()
    }
}
