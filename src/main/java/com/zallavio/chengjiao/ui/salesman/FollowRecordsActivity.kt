/*
 * Shows one customer's profile next to a follow-up text box and lets the user file a follow-up
 * record through the presenter. The profile comes from one of three intent inputs, checked in
 * order: a customer bean, a report bean, or a customer id that the presenter turns into a customer
 * bean. A customer bean, whether passed in or loaded, makes the screen editable, and the confirm
 * button submits the typed record for that customer. A report bean makes the screen read-only and
 * shows the follow-up text already stored in it. The presenter answers through submitResponse and
 * onGetUserInfoResponse.
 */
package com.zallavio.chengjiao.ui.salesman

import com.zallavio.chengjiao.Constants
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
import com.zallavio.chengjiao.constract.FollowRecordsContract
import com.zallavio.chengjiao.presenter.impl.FollowRecordsPresenter
import com.zallavio.chengjiao.utils.APPLogger

/**
 * Implements the view contract so that the presenter can call back with submit success and with a
 * loaded customer.
 */
class FollowRecordsActivity : AppBarActivity<FollowRecordsPresenter>(), FollowRecordsContract.View {

    /**
     * Set from the intent or later by onGetUserInfoResponse; the confirm handler needs it non-null
     * before it will submit.
     */
    private var mCustomer: UserBean? = null
    /**
     * Read only when no customer bean was passed, and then used only by showInfo.
     */
    private var reportBean: ReportBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_records)
        setTitle("跟进记录")
        mCustomer = intent.getParcelableExtra<UserBean>("customerBean")
        reportBean = intent.getParcelableExtra<ReportBean>("reportBean")
        APPLogger.e("kzg", "**************FollowRecordsActivity:" + mCustomer)
        // A customer bean wins when both extras are present, so the report view appears only
        // without one.
        if (mCustomer != null) {
            initView()
        } else if(reportBean != null){
            // Hiding both buttons and blocking focus on the content field makes the report view
            // read-only, even though initAction still attaches listeners below.
            findViewById<TextView>(R.id.tv_follow_records_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.tv_follow_records_entry).visibility = View.GONE
            findViewById<EditText>(R.id.et_follow_records_content).setFocusable(false);
            findViewById<EditText>(R.id.et_follow_records_content).setFocusableInTouchMode(false);
            showInfo()
        }else{
            // If the id is null, empty or "null", nothing is requested: the fields keep their
            // layout defaults and submit stays blocked because mCustomer remains null.
            var customerId = intent.getStringExtra("customerId")
            if (!isEmptyValue(customerId)) {
                // The result comes back through onGetUserInfoResponse, which fills mCustomer and
                // renders it.
                mPresenter.getUserInfo(customerId)
            }
        }

        // Runs in every branch, possibly before a requested customer has loaded, which is why the
        // confirm handler checks mCustomer.
        initAction()


    }

    // Treats null, empty and the literal strings "null"/"NULL" as missing values
    private fun isEmptyValue(value: String?): Boolean =
        value == "null" || value == "NULL" || value.isNullOrEmpty()

    private fun initView() {
        if (mCustomer != null) {
            // A missing portrait, including the literal "null", falls back to the logo drawable;
            // otherwise the stored path is appended to SERVER_URL.
            if (isEmptyValue(mCustomer!!.headPortrait)) {
                GlideHelper.loadAdvertImage(
                    R.drawable.logo,
                    findViewById<ImageView>(R.id.iv_follow_records_head)
                )
            } else {
                GlideHelper.loadAdvertImage(
                    Constants.SERVER_URL + mCustomer!!.headPortrait,
                    findViewById<ImageView>(R.id.iv_follow_records_head)
                )
            }
            if (isEmptyValue(mCustomer!!.userName)) {
                findViewById<TextView>(R.id.tv_follow_records_name).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_name).text = mCustomer!!.userName
            }
            APPLogger.e(
                "kzg",
                "**************sext" + mCustomer!!.sex + "  ," + "  mCustomer.sex.isNullOrEmpty():" + isEmptyValue(mCustomer!!.sex)
            );
            if (isEmptyValue(mCustomer!!.sex)) {
                findViewById<TextView>(R.id.tv_follow_records_sex).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_sex).text = mCustomer!!.sex
            }
            // Unlike the other fields, age has no empty check and is shown through toString as is.
            findViewById<TextView>(R.id.tv_follow_records_age).text = mCustomer!!.age.toString()
            if (isEmptyValue(mCustomer!!.nativePlace)) {
                findViewById<TextView>(R.id.tv_follow_records_city).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_city).text =
                    mCustomer!!.nativePlace
            }
            if (isEmptyValue(mCustomer!!.phone)) {
                findViewById<TextView>(R.id.tv_follow_records_telephone).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_telephone).text =
                    mCustomer!!.phone
            }
            // The demand field is editable, and the confirm handler reads it back, so an edited
            // demand goes out with the record.
            if (isEmptyValue(mCustomer!!.housingDemand)) {
                findViewById<EditText>(R.id.tv_follow_records_demand).setText("")
            } else {
                findViewById<EditText>(R.id.tv_follow_records_demand).setText(
                    mCustomer!!.housingDemand
                )
            }
        }

    }

    /**
     * Fills the same views as initView from reportBean and also puts the stored follow-up text
     * into the content field.
     */
    private fun showInfo() {
        if (reportBean != null) {
            if (isEmptyValue(reportBean!!.headPortrait)) {
                GlideHelper.loadAdvertImage(
                    R.drawable.logo,
                    findViewById<ImageView>(R.id.iv_follow_records_head)
                )
            } else {
                GlideHelper.loadAdvertImage(
                    Constants.SERVER_URL + reportBean!!.headPortrait,
                    findViewById<ImageView>(R.id.iv_follow_records_head)
                )
            }
            if (isEmptyValue(reportBean!!.userName)) {
                findViewById<TextView>(R.id.tv_follow_records_name).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_name).text = reportBean!!.userName
            }

            if (isEmptyValue(reportBean!!.sex)) {
                findViewById<TextView>(R.id.tv_follow_records_sex).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_sex).text = reportBean!!.sex
            }
            findViewById<TextView>(R.id.tv_follow_records_age).text =
                reportBean!!.age.toString()
            if (isEmptyValue(reportBean!!.nativePlace)) {
                findViewById<TextView>(R.id.tv_follow_records_city).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_city).text = reportBean!!.nativePlace
            }
            if (isEmptyValue(reportBean!!.phone)) {
                findViewById<TextView>(R.id.tv_follow_records_telephone).text = ""
            } else {
                findViewById<TextView>(R.id.tv_follow_records_telephone).text = reportBean!!.phone
            }
            if (isEmptyValue(reportBean!!.housingDemand)) {
                findViewById<EditText>(R.id.tv_follow_records_demand).setText("")
            } else {
                findViewById<EditText>(R.id.tv_follow_records_demand).setText(reportBean!!.housingDemand)
            }
            findViewById<EditText>(R.id.et_follow_records_content).setText(reportBean!!.followUpRecords)
        }

    }


    private fun initAction() {
        findViewById<TextView>(R.id.tv_follow_records_cancel).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_follow_records_entry).setOnClickListener {
            // isEmptyValue rejects empty input and the typed text "null", but whitespace such as "
            // " passes.
            var content = findViewById<EditText>(R.id.et_follow_records_content).text.toString()
            if (isEmptyValue(content)) {
                T.centerToast("请输入跟进记录")
                return@setOnClickListener
            }
            var housingDemand = findViewById<EditText>(R.id.tv_follow_records_demand).text.toString()
            // A demand of "null" or "NULL" is sent as an empty string instead.
            if (isEmptyValue(housingDemand)) {
                housingDemand = ""
            }
            // Without a loaded customer there is no one to file the record for.
            if (mCustomer == null) return@setOnClickListener
            // Sends the content, the demand, the logged-in counselor id and the customer's userId;
            // success arrives through submitResponse.
            mPresenter.submit(
                findViewById<EditText>(R.id.et_follow_records_content).text.toString(),
                housingDemand,
                User.get().getStoreLoginInfo().counselorId, mCustomer!!.userId
            )
        }

    }

    /**
     * Called by the presenter after a successful submit; it closes the screen after a toast.
     */
    override fun submitResponse() {
        T.centerToast("提交跟进记录成功");
        finish()
    }

    /**
     * Replaces any earlier customer and re-renders; from here the confirm button can submit.
     */
    override fun onGetUserInfoResponse(bean: UserBean) {
        mCustomer = bean
        initView()
    }
}
