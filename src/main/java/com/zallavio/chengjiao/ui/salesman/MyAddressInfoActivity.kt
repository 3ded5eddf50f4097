/*
 * Shows a customer's basic information, read-only, from a CustomerBean passed as the
 * "customerBean" intent extra. onCreate stores the bean, initView copies its portrait, name, sex,
 * age, home city and phone into the layout's views, and initAction wires the buttons. The portrait
 * address is built by putting Constants.SERVER_URL in front of the bean's stored path.
 */
package com.zallavio.chengjiao.ui.salesman

import com.zallavio.chengjiao.Constants
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.CustomerBean
import com.zallavio.chengjiao.constract.MyAddressInfoContract
import com.zallavio.chengjiao.presenter.impl.MyAddressInfoPresenter
import com.lxj.xpopup.core.BasePopupView

/**
 * 客资信息管理-基本信息
 */
class MyAddressInfoActivity : AppBarActivity<MyAddressInfoPresenter>(), MyAddressInfoContract.View {

    // 客户
    private var mCustomer: CustomerBean = CustomerBean()

    private var inputAgePop : BasePopupView ?= null             //  年龄输入弹窗
    private var inputNamePop : BasePopupView ?= null            //  姓名输入弹窗

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address_info)
        setTitle("基本信息")
        // Replaces the default empty CustomerBean with the passed one; initView reads mCustomer,
        // so this must run first.
        mCustomer = intent.getParcelableExtra("customerBean")

        // Fills the views once; nothing refreshes them later, so changes to mCustomer after this
        // are not shown.
        initView()
        initAction()
    }

    /**
     * 初始化信息
     */
    private fun initView() {
        //加载头像
        GlideHelper.loadAdvertImage(Constants.SERVER_URL+mCustomer.headPortrait, findViewById<ImageView>(R.id.iv_my_address_info_head))
        //姓名
        findViewById<TextView>(R.id.tv_my_address_info_name).text = mCustomer.userName
        //性别
        findViewById<TextView>(R.id.tv_my_address_info_sex).text = mCustomer.sex
        //年龄
        findViewById<TextView>(R.id.tv_my_address_info_age).text = mCustomer.age.toString()
        //籍贯
        findViewById<TextView>(R.id.tv_my_address_info_city).text = mCustomer.homeCity
        //手机号
        findViewById<TextView>(R.id.tv_my_address_info_telephone).text = mCustomer.phone

    }

    /**
     * 功能事件
     */
    private fun initAction() {
        findViewById<TextView>(R.id.tv_my_address_info_cancel).setOnClickListener {
            // Cancel only closes the screen; nothing is saved.
            finish()
        }
        findViewById<TextView>(R.id.tv_my_address_info_entry).setOnClickListener {
        }



    }



}
