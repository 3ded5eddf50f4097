/*
 * Shows the check-in report screen for one filing, identified by a positive fillingId from the
 * launching intent. onCreate picks one of three modes. With a customerBean, it shows the customer
 * and allows entry. With only a reportBean, it shows a saved report read-only. Otherwise, it asks
 * the presenter for the customer by customerId and fills the header in onGetUserInfoResponse.
 * Picking a file starts an upload whose path is kept in fileUrl. The confirm button sends the
 * text, that path, fillingId, the counselor id and the customer's userId to the presenter, and
 * submitResponse closes the screen.
 */
package com.zallavio.chengjiao.ui.salesman

import com.zallavio.chengjiao.Constants
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.flqy.baselibrary.utils.GlideHelper
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.ReportBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.HomeCheckinReportContract
import com.zallavio.chengjiao.presenter.impl.HomeCheckinReportPresenter
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.UploadImageUtils
import kotlinx.android.synthetic.main.activity_home_checkin_report.*
import me.rosuh.filepicker.config.FilePickerManager

class HomeCheckinReportActivity : AppBarActivity<HomeCheckinReportPresenter>(), HomeCheckinReportContract.View {
    /**
     * Set from the intent or by onGetUserInfoResponse. In read-only mode it is null, so the
     * confirm button does nothing there.
     */
    private var mCustomer: UserBean? = null
    private var reportBean: ReportBean? = null
    /**
     * Zero means missing: the intent default is 0, and onCreate closes the screen for any value
     * not above 0.
     */
    private var fillingId: Int = 0
    /**
     * Server path of the uploaded file with one leading slash removed. It stays empty until an
     * upload succeeds, which blocks submission.
     */
    private var fileUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_checkin_report)
        setTitle("看房报告")
        mCustomer = intent.getParcelableExtra<UserBean>("customerBean")
        reportBean = intent.getParcelableExtra<ReportBean>("reportBean")
        fillingId = intent.getIntExtra("fillingId", 0)
        // Branch order matters: a customerBean wins over a reportBean, so passing both gives an
        // editable form and ignores the report.
        if (fillingId > 0) {
            if (mCustomer != null) {
                initView()
            } else {
                if (reportBean != null) {
                    // An existing report is shown read-only
                    tv_checking_report_cancel.visibility = View.GONE
                    tv_checking_report_entry.visibility = View.GONE
                    et_report_content.isFocusable = false
                    et_report_content.isFocusableInTouchMode = false
                    ll_select_file_and_upload.isClickable = false
                    showInfo()
                } else {
                    val id: String? = intent.getStringExtra("customerId")
                    // Empty ids and the literal texts null and NULL count as absent. Then no
                    // request is made and the header stays blank.
                    if (id != null && id != "null" && id != "NULL" && id.isNotEmpty()) {
                        mPresenter.getUserInfo(id)
                    }
                }
            }

        } else {
            T.centerToast("请先选择看房报备")
            finish()
            // Returning here skips initAction, so a closing screen gets no listeners.
            return
        }
        // Listeners are attached in every remaining mode, including while the customer is still
        // being fetched.
        initAction()
    }
    /**
     * Fills the header from mCustomer. Each text field follows one rule: null, empty, null or NULL
     * shows as empty text, and anything else is shown as is. A missing photo shows the logo;
     * otherwise its relative path is appended to Constants.SERVER_URL.
     */
    private fun initView() {
        if (mCustomer == null) return
        mCustomer?.let {
            if (it.headPortrait == "null" || it.headPortrait == "NULL" || it.headPortrait.isNullOrEmpty()){
                GlideHelper.loadAdvertImage(R.drawable.logo, iv_checking_report_head)
            }else{
                GlideHelper.loadAdvertImage(Constants.SERVER_URL + it.headPortrait, iv_checking_report_head)
            }
            if (it.userName == "null" || it.userName == "NULL" || it.userName.isNullOrEmpty()){
                tv_checking_report_name.text = ""
            }else{
                tv_checking_report_name.text = it.userName
            }

            if (it.sex == "null" || it.sex == "NULL" || it.sex.isNullOrEmpty()){
                tv_checking_report_sex.text = ""
            }else{
                tv_checking_report_sex.text = it.sex
            }

            // age is printed with toString and has no blank fallback.
            tv_checking_report_age.text = it.age.toString()

            if (it.nativePlace == "null" || it.nativePlace == "NULL" || it.nativePlace.isNullOrEmpty()){
                tv_checking_report_city.text = ""
            }else{
                tv_checking_report_city.text = it.nativePlace
            }

            if (it.phone == "null" || it.phone == "NULL" || it.phone.isNullOrEmpty()){
                tv_checking_report_telephone.text = ""
            }else{
                tv_checking_report_telephone.text = it.phone
            }

            if (it.housingDemand == "null" || it.housingDemand == "NULL" || it.housingDemand.isNullOrEmpty()){
                tv_checking_report_demand.text = ""
            }else{
                tv_checking_report_demand.text = it.housingDemand
            }
        }

    }
    /**
     * Uses the same header rules as initView but reads from reportBean, then adds the stored
     * attachment path and report text.
     */
    private fun showInfo() {
        if (reportBean == null) return
        reportBean?.let {
            if (it.headPortrait == "null" || it.headPortrait == "NULL" || it.headPortrait.isNullOrEmpty()){
                GlideHelper.loadAdvertImage(R.drawable.logo, iv_checking_report_head)
            }else{
                GlideHelper.loadAdvertImage(Constants.SERVER_URL + it.headPortrait, iv_checking_report_head)
            }
            if (it.userName == "null" || it.userName == "NULL" || it.userName.isNullOrEmpty()){
                tv_checking_report_name.text = ""
            }else{
                tv_checking_report_name.text = it.userName
            }

            if (it.sex == "null" || it.sex == "NULL" || it.sex.isNullOrEmpty()){
                tv_checking_report_sex.text = ""
            }else{
                tv_checking_report_sex.text = it.sex
            }

            tv_checking_report_age.text = it.age.toString()

            if (it.nativePlace == "null" || it.nativePlace == "NULL" || it.nativePlace.isNullOrEmpty()){
                tv_checking_report_city.text = ""
            }else{
                tv_checking_report_city.text = it.nativePlace
            }

            if (it.phone == "null" || it.phone == "NULL" || it.phone.isNullOrEmpty()){
                tv_checking_report_telephone.text = ""
            }else{
                tv_checking_report_telephone.text = it.phone
            }

            if (it.housingDemand == "null" || it.housingDemand == "NULL" || it.housingDemand.isNullOrEmpty()){
                tv_checking_report_demand.text = ""
            }else{
                tv_checking_report_demand.text = it.housingDemand
            }

            // Shows the whole stored accessoryUrl, unlike a picked path, which is cut down to its
            // file name.
            tv_file_name.text = it.accessoryUrl
            et_report_content.setText(it.checkingReport)
        }
    }

    private fun initAction() {
        ll_select_file_and_upload.setOnClickListener {
            // Picking is only possible when no saved report is shown.
            if (reportBean == null) {
                // Opens a single-file picker whose result returns to onActivityResult under
                // request code 10401.
                FilePickerManager.from(this@HomeCheckinReportActivity)
                        .setTheme(R.style.FilePickerThemeRail)
                        .maxSelectable(1)
                        .setText("")
                        .forResult(10401)
            }
        }
        tv_checking_report_cancel.setOnClickListener {
            finish()
        }
        tv_checking_report_entry.setOnClickListener {
            val content: String = et_report_content.text.toString().trim()
            // The text is trimmed first, so whitespace-only input is rejected, as is the literal
            // word null.
            if (content == "null" || content == "NULL" || content.isEmpty()){
                T.centerToast("请输入报告信息")
                return@setOnClickListener
            }
            // fileUrl is only set by a successful upload, so this waits for one to finish.
            if (fileUrl == "null" || fileUrl == "NULL" || fileUrl.isEmpty()){
                T.centerToast("请上传文件" )
                return@setOnClickListener
            }
            // Without a customer there is no userId to send, so the tap is silently ignored.
            if (mCustomer == null) return@setOnClickListener
            // The text is read and trimmed again here and matches content.
            mPresenter.submit(et_report_content.text.toString().trim(), fileUrl, fillingId, User.get().storeLoginInfo.counselorId, mCustomer!!.userId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            10401 -> {
                // A cancelled picker uploads nothing, so no loader is shown.
                if (resultCode != RESULT_OK) return
                val paths: List<String> = FilePickerManager.obtainData()
                showLoading()
                for (path in paths) {
                    if (tv_file_name != null) {
                        // Keeps only the part after the last slash, e.g. /sdcard/a/plan.pdf
                        // becomes plan.pdf. A path without a slash is shown whole, because
                        // lastIndexOf gives -1 and the cut starts at 0.
                        tv_file_name.text = path.substring(path.lastIndexOf("/") + 1, path.length)
                    }
                    UploadImageUtils.upload(path, object : UploadImageUtils.ImageLoadingListener {
                        override fun onLoaded(url: String?, thumbUrl: String?) {
                            APPLogger.e("kzg", "**************onLoaded:" + url)
                            hideLoading()
                            // Each successful upload overwrites fileUrl; maxSelectable(1) keeps
                            // this to a single path.
                            fileUrl = url!!
                            // Strips one leading slash, e.g. /upload/plan.pdf becomes
                            // upload/plan.pdf, before submission.
                            if (fileUrl.startsWith("/")){
                                fileUrl = fileUrl.substring(1, fileUrl.length)
                            }

                            APPLogger.e("kzg", "**************onLoaded  fileUrl:" + fileUrl)
                            T.centerToast("上传成功")
                        }

                        override fun onFailed() {
                            // On failure fileUrl keeps its earlier value, even though the file
                            // name label already shows the new file.
                            hideLoading()
                        }

                    }, "")
                }
            }
            else ->{
                return
            }
        }

    }

    //region View
    override fun submitResponse() {
        // Runs after the presenter reports a successful submit, then closes the screen.
        T.centerToast("提交看房报告成功")
        finish()
    }

    override fun onGetUserInfoResponse(bean: UserBean) {
        // Answers the getUserInfo request from onCreate and makes the customer's userId available
        // to the confirm button.
        mCustomer = bean
        initView()
    }

    //endregion
}
