/*
 * Builds the profile tab, whose labels, icons, click targets and invite QR code all depend on
 * Constants.isSalesman. Once the view exists, initView relabels or hides widgets and initAction
 * wires each click to an activity chosen by the same flag. The presenter's getMyInfo is then
 * called, and its result comes back through getMyInfoResponse, which fills the name and avatar
 * from User.get().storeLoginInfo. The QR bitmap is encoded on a background thread and set only if
 * the view still exists. The scan button first asks for permissions, and an Events.UpdateUserInfo
 * event repeats the profile fetch.
 */
package com.zallavio.chengjiao.ui.my

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.flqy.baselibrary.utils.GlideHelper
import com.flqy.baselibrary.utils.T
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.BaseFragment
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.MyContract
import com.zallavio.chengjiao.presenter.impl.MyPresenter
import com.zallavio.chengjiao.ui.salesman.FileInformationActivity
import com.zallavio.chengjiao.ui.salesman.MyCustomerActivity
import com.zallavio.chengjiao.ui.salesman.MyReportActivity
import com.zallavio.chengjiao.ui.salesman.PhraseActivity
import com.zallavio.chengjiao.ui.salesman.SalesmanInfoActivity
import com.zallavio.chengjiao.ui.system.AboutActivity
import com.zallavio.chengjiao.ui.system.HelpActivity
import com.zallavio.chengjiao.ui.system.HouseListActivity
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.StatusBarUtils

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.zallavio.chengjiao.ui.system.ScanActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements MyContract.View so the presenter can call getMyInfoResponse when profile data is
 * ready. mPresenter is inherited and dereferenced with !!, so a null presenter throws at
 * onViewCreated or on a refresh event.
 */
class MyFragment : BaseFragment<MyPresenter>(), MyContract.View {

    private var isFirstCreate = true

    override fun getContentViewId(): Int {
        return R.layout.fragment_my
    }

    override fun onInflateView(contentView: View?) {
        super.onInflateView(contentView)
    }

    /**
     * initView and initAction run after super so requireView() returns the inflated layout.
     * getMyInfo is called last, so its response finds every widget it writes to already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initAction()
        mPresenter!!.getMyInfo()
    }


    /**
     * Both roles share the same five grid TextViews. For a salesman their text and top drawables
     * are rewritten to match the destinations initAction gives them: customers, files, houses,
     * reports and collection. The about and phrase entries are shown only for a salesman.
     * Otherwise the layout's own labels and icons are kept.
     */
    private fun initView() {
        if (Constants.isSalesman) {
            requireView().findViewById<TextView>(R.id.tv_my_about2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_my_phrase).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_my_counselor).text = "我的客户"
            requireView().findViewById<TextView>(R.id.tv_my_collection).text = "文件资料"
            requireView().findViewById<TextView>(R.id.tv_my_collection).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.my_file), null, null);
            requireView().findViewById<TextView>(R.id.tv_my_suggest).text = "    楼盘    "
            requireView().findViewById<TextView>(R.id.tv_my_suggest).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.my_house_info), null, null);
            requireView().findViewById<TextView>(R.id.tv_my_help_center).text = "我的报告"
            requireView().findViewById<TextView>(R.id.tv_my_help_center).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.my_report), null, null);
            requireView().findViewById<TextView>(R.id.tv_my_about).text = "我的收藏"
            requireView().findViewById<TextView>(R.id.tv_my_about).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.my_collection_icon), null, null);

            // Among salesmen, only a roleName equal to MASTER_SALESMAN gets a generated code. Any
            // other salesman's QR view becomes INVISIBLE, which unlike GONE keeps its space in the
            // layout.
            if (User.get().storeLoginInfo.roleName == Constants.SalesmanType.MASTER_SALESMAN) {
                createEnglishQRCode()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_my_qrcode).visibility = View.INVISIBLE
            }

        } else {
            // For a customer, the scan button's top margin is set to the status bar height so that
            // it sits below the bar. It is then set INVISIBLE, so it keeps its place in the layout
            // without being shown.
            val params = requireView().findViewById<ImageView>(R.id.iv_customer_scan).layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = StatusBarUtils.getStatusBarHeight(activity)
            requireView().findViewById<ImageView>(R.id.iv_customer_scan).layoutParams = params
            requireView().findViewById<ImageView>(R.id.iv_customer_scan).visibility = View.INVISIBLE
            // GONE removes the phrase entry's space entirely for customers.
            requireView().findViewById<TextView>(R.id.tv_my_phrase).visibility = View.GONE
            createEnglishQRCode()
        }
    }

    /**
     * Each handler checks Constants.isSalesman when it is clicked, not when it is set up, and
     * picks the activity that matches the label initView gave. For example, tv_my_help_center
     * opens MyReportActivity for a salesman and HelpActivity for a customer.
     */
    private fun initAction() {
        requireView().findViewById<LinearLayout>(R.id.ll_my_info_head)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (Constants.isSalesman) startActivity(Intent(activity!!, SalesmanInfoActivity::class.java))
                        else showActivity(MyInfoActivity::class.java)
                    }
                })
        requireView().findViewById<ImageView>(R.id.iv_my_qrcode)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var bundle = Bundle()
                        // The invite content carries counselorId for a salesman and userId for a
                        // customer. createEnglishQRCode builds the same string, so the full-screen
                        // code matches the thumbnail only while the two expressions stay
                        // identical.
                        bundle.putString("qrCodeContent", "http://popularize.example?inviteId=" + if (Constants.isSalesman) User.get().storeLoginInfo.counselorId else User.get().storeLoginInfo.userId)
                        showActivity(MyQrcodeActivity::class.java, bundle)
                    }
                })

        requireView().findViewById<TextView>(R.id.tv_my_suggest)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (Constants.isSalesman) {
                            showActivity(HouseListActivity::class.java)
                        } else showActivity(FeedbackActivity::class.java)
                    }
                })
        requireView().findViewById<TextView>(R.id.tv_my_about)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (Constants.isSalesman)
                            showActivity(MyCollectionActivity::class.java)
                        else
                            showActivity(AboutActivity::class.java)
                    }
                })
        requireView().findViewById<TextView>(R.id.tv_my_counselor)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (Constants.isSalesman)
                            showActivity(MyCustomerActivity::class.java)
                        else {
                            // The customer counts as unbound when counselorId is null, empty, or
                            // the text null in lower or upper case. In all four cases a toast is
                            // shown instead of opening SalesmanInfoActivity with a salesmanId
                            // extra.
                            var salesManId = User.get().storeLoginInfo.counselorId
                            if (salesManId != "null" && salesManId != "NULL" && salesManId != null && salesManId.isNotEmpty()) {
                                var bundle = Bundle()
                                bundle.putString("salesmanId", User.get().storeLoginInfo.counselorId)
                                APPLogger.e("dbg", "**************startActivity salesmanId:" + User.get().storeLoginInfo.counselorId + " ")
                                showActivity(SalesmanInfoActivity::class.java, bundle)
                            } else {
                                T.centerToast("您还未绑定顾问")
                            }

                        }
                    }
                })
        requireView().findViewById<TextView>(R.id.tv_my_collection)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        if (Constants.isSalesman) {
                            showActivity(FileInformationActivity::class.java)
                        } else {
                            showActivity(MyCollectionActivity::class.java)
                        }

                    }
                })
        requireView().findViewById<TextView>(R.id.tv_my_help_center)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (Constants.isSalesman) showActivity(MyReportActivity::class.java)
                        else showActivity(HelpActivity::class.java)
                    }
                })
        // This entry is made visible only for salesmen, because for them tv_my_about is reused to
        // open the collection.
        requireView().findViewById<TextView>(R.id.tv_my_about2)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showActivity(AboutActivity::class.java)
                    }
                })
        // Scanning never opens ScanActivity directly. initPermission opens it only from onGranted,
        // after every requested permission has been given.
        requireView().findViewById<ImageView>(R.id.iv_customer_scan)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        initPermission()

                    }
                })
        requireView().findViewById<TextView>(R.id.tv_my_phrase)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showActivity(PhraseActivity::class.java)
                    }
                })


    }

    // Builds the invite QR code (with the app logo in the centre) off the main thread
    private fun createEnglishQRCode() {
        // The anonymous AsyncTask keeps a reference to this fragment until onPostExecute has run.
        // The logo is decoded from App resources, which does not need the fragment to be attached.
        object : AsyncTask<Void, Void, Bitmap>() {
            override fun doInBackground(vararg params: Void?): Bitmap? {
                val logo = BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.logo);
                // The side length is 150 dp converted to pixels for the device, and the foreground
                // is black. A null return means encoding failed, and onPostExecute handles that
                // case.
                return QRCodeEncoder.syncEncodeQRCode("http://popularize.example?inviteId=" + if (Constants.isSalesman) User.get().storeLoginInfo.counselorId else User.get().storeLoginInfo.userId,
                        BGAQRCodeUtil.dp2px(App.getInstance(), 150f),
                        Color.parseColor("#000000"),
                        logo)
            }

            /**
             * onPostExecute runs on the main thread, so the ImageView can be changed here.
             */
            override fun onPostExecute(result: Bitmap?) {
                super.onPostExecute(result)
                // The tab may be gone by the time the code is ready.
                if (view == null) return
                // On success the bitmap is inset by 30 px on each side inside the ImageView. On a
                // null result only a toast is shown, and the view keeps whatever image it had.
                if (result != null) {
                    requireView().findViewById<ImageView>(R.id.iv_my_qrcode).setPadding(30, 30, 30, 30)

                    requireView().findViewById<ImageView>(R.id.iv_my_qrcode).setImageBitmap(result);
                } else {
                    T.centerToast("生成英文二维码失败")
                }
            }
        }.execute()
    }

    /**
     * The data is not passed in as a parameter; it is read from User.get().storeLoginInfo. The
     * header therefore shows whatever the presenter stored there before calling back. The name
     * comes from counselorName for a salesman and from userName for a customer.
     */
    override fun getMyInfoResponse() {
        APPLogger.e("dbg", "**************getMyInfoResponse")
        if (Constants.isSalesman) requireView().findViewById<TextView>(R.id.tv_my_name).text = User.get().storeLoginInfo?.counselorName
        else requireView().findViewById<TextView>(R.id.tv_my_name).text = User.get().storeLoginInfo?.userName
        // headPortrait counts as missing under the same four cases as counselorId: null, empty, or
        // the text null in lower or upper case. A missing value loads the app logo. Otherwise the
        // relative path is appended to SERVER_URL, so "/img/a.png" loads SERVER_URL followed by
        // "/img/a.png".
        if (User.get().storeLoginInfo?.headPortrait == "null" || User.get().storeLoginInfo?.headPortrait == "NULL" || User.get().storeLoginInfo?.headPortrait == null || User.get().storeLoginInfo?.headPortrait!!.isEmpty())
            GlideHelper.loadAdvertImage(R.drawable.logo, requireView().findViewById<ImageView>(R.id.iv_my_head))
        else GlideHelper.loadAdvertImage(Constants.SERVER_URL + User.get().storeLoginInfo?.headPortrait,
                requireView().findViewById<ImageView>(R.id.iv_my_head))
    }

    /**
     * Storage read, storage write and camera are requested together in one call.
     */
    fun initPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)//读
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)//写
                .permission(Manifest.permission.CAMERA)//相机权限
                .request(object : OnPermissionCallback {
                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    }

                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        APPLogger.e("dbg", "**************onGranted:" + all + "  , permissions:" + permissions)
                        // all is false when only some of the permissions were granted. Confirming
                        // the dialog calls initPermission again to repeat the whole request, so
                        // the user can be asked repeatedly until they grant everything or dismiss
                        // the dialog.
                        if (!all) {
                            XPopup.Builder(context).asConfirm("权限申请失败", "扫描二维码需要同意这些权限才能使用", object : OnConfirmListener {
                                override fun onConfirm() {
                                    initPermission()
                                }
                            }).show()
                        } else {
                            showActivity(ScanActivity::class.java)
                        }
                    }
                })

    }

    /**
     * The event is delivered on the main thread. It only calls getMyInfo again, so the name and
     * avatar are redrawn through getMyInfoResponse rather than here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInf(event: Events.UpdateUserInfo) {
        APPLogger.e("dbg", "**************updateUserInf")
        mPresenter!!.getMyInfo()
    }

}
