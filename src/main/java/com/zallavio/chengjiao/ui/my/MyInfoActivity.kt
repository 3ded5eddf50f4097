/*
 * Shows the logged-in user's profile (avatar, name, sex, age, phone, native place) and lets the
 * user edit it, along with a switch for whether the phone is open. onCreate fills the views from
 * User.get().storeLoginInfo, wires the click handlers, then parses the bundled province/city JSON
 * that the native-place picker reads. Each edit sets the on-screen text at once and calls
 * mPresenter.update with all six profile fields, taking the unchanged ones from storeLoginInfo, so
 * only one value differs per call. The presenter answers through updateResponse and
 * updateEnableOpenPhone. Of the profile fields, this class writes back to storeLoginInfo only
 * phoneIsOpen.
 */
package com.zallavio.chengjiao.ui.my

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.flqy.baselibrary.utils.GlideHelper
import com.flqy.baselibrary.utils.T
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.ProvinceCityBean
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.comment.GlideEngine
import com.zallavio.chengjiao.constract.MyInfoContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.MyInfoPresenter
import com.zallavio.chengjiao.ui.login.LoginByPassForSalesmanActivity
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.UploadImageUtils
import com.zallavio.chengjiao.utils.Utils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import org.greenrobot.eventbus.EventBus

class MyInfoActivity : AppBarActivity<MyInfoPresenter>(), MyInfoContract.View {
    /**
     * Mirrors the phone-open switch. A click flips it before the request is sent, and
     * updateEnableOpenPhone later overwrites it with the value the presenter reports.
     */
    private var enableCallPhone = false
    /**
     * Reassigned with a new popup on every click. The confirm listener dismisses it through this
     * reference because autoDismiss is turned off.
     */
    lateinit var inputNamePop: BasePopupView
    lateinit var inputAgePop: BasePopupView
    private var inputPhonePop: BasePopupView? = null

    /**
     * Built lazily on the first showSexView call and then reused. The isInitialized check keeps it
     * from being rebuilt.
     */
    lateinit var pvCustomOptions: OptionsPickerView<String>
    /**
     * Built lazily on the first showChooseCity call, with its province and city columns filled
     * once at that time.
     */
    lateinit var pvCustomCityOptions: OptionsPickerView<String>
    /**
     * Set by initCityJson at the end of onCreate. showChooseCity reads it, which cannot happen
     * before onCreate has returned.
     */
    private lateinit var proviceCityList: List<ProvinceCityBean>

    /**
     * Relative path of the last uploaded avatar, with any leading slash removed, so it can be
     * appended to Constants.SERVER_URL.
     */
    private var headUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        setTitle("个人信息")

        initView()
        initAction()

        // Loaded here so the list exists before any click can open the city picker.
        val json = Utils.getJsonByAssets("provinceCity.json", this)
        initCityJson(json)
    }

    private fun initView() {
        //头像
        if (TextUtils.isEmpty(User.get().storeLoginInfo.headPortrait)) {
            // An empty stored avatar path falls back to the bundled logo. Otherwise the stored
            // relative path is prefixed with SERVER_URL.
            GlideHelper.loadAdvertImage(R.drawable.logo, findViewById(R.id.iv_my_info_head))
        } else {
            GlideHelper.loadAdvertImage(
                Constants.SERVER_URL + User.get().storeLoginInfo.headPortrait,
                findViewById(R.id.iv_my_info_head)
            )
        }

        //名字
        if (TextUtils.isEmpty(User.get().storeLoginInfo.userName)) {
            findViewById<TextView>(R.id.tv_my_info_name).text = ""
        } else {
            findViewById<TextView>(R.id.tv_my_info_name).text =
                User.get().storeLoginInfo.userName
        }        //性别
        if (TextUtils.isEmpty(User.get().storeLoginInfo.sex)) {
            findViewById<TextView>(R.id.tv_my_info_sex).text = ""
        } else {
            findViewById<TextView>(R.id.tv_my_info_sex).text =
                User.get().storeLoginInfo.sex
        }

        // Age has no empty check, unlike the other fields. Its value is always shown through
        // toString.
        findViewById<TextView>(R.id.tv_my_info_age).text =
            User.get().storeLoginInfo.age.toString()

        //手机号
        if (TextUtils.isEmpty(User.get().storeLoginInfo.phone)) {
            findViewById<TextView>(R.id.tv_my_info_telephone).text = ""
        } else {
            findViewById<TextView>(R.id.tv_my_info_telephone).text =
                User.get().storeLoginInfo.phone
        }
        // Only a value equal to OPEN_PHONE_STATUS turns the switch on. Any other stored value
        // shows it off.
        enableCallPhone =
            User.get().storeLoginInfo.phoneIsOpen == Constants.OpenPhoneStatus.OPEN_PHONE_STATUS
        enableCall()
    }

    private fun initAction() {
        // Signs out, then opens a login screen with isLogout set to true. Constants.isSalesman
        // decides which login screen opens.
        findViewById<TextView>(R.id.tv_my_info_logout).setOnClickListener {
            Utils.signOut(this)
            val bundle = Bundle()
            bundle.putBoolean("isLogout", true)

            if (Constants.isSalesman)//要判断是业务员登陆还是购房者登陆，跳转不同的登陆页
                showActivity(LoginByPassForSalesmanActivity::class.java, bundle)
             else
                showActivity(LoginOneStepActivity::class.java, bundle)

        }

        // Only the flag flips here; the switch image is not redrawn. The image changes when the
        // presenter calls updateEnableOpenPhone, which runs enableCall.
        findViewById<ImageView>(R.id.iv_my_info_check_call_phone).setOnClickListener {
            enableCallPhone = !enableCallPhone
            mPresenter.updateEnableOpenPhone(enableCallPhone)
        }

        findViewById<LinearLayout>(R.id.ll_my_info_head_img).setOnClickListener {
            // Opens the EasyPhotos album limited to one photo. The FileProvider authority must
            // match a provider declared in the manifest, or the platform rejects the URI.
            EasyPhotos
                .createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.zallavio.chengjiao.fileprovider") //设置文件提供者
                .setPuzzleMenu(false)
                .setCount(1)//参数说明：最大可选数
                .start(object : SelectCallback() {
                    override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                        APPLogger.e("kzg", "**************EasyPhotos  size: ${photos?.size} ${photos?.get(0)?.path}")
                        // The first selected photo's path is passed on. If there is no photo, an
                        // empty string is passed instead.
                        val path = photos?.get(0)?.path ?: ""
                        upload(path)
                }
                    override fun onCancel() {
                    }
                })
        }

        findViewById<LinearLayout>(R.id.ll_my_info_name).setOnClickListener {
            // Because autoDismiss is false, the dialog stays open when the input is rejected. It
            // closes only through the explicit dismiss after a valid input.
            inputNamePop = XPopup.Builder(context)
                .hasStatusBarShadow(false) //不启用状态栏阴影
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .autoDismiss(false)
                .setPopupCallback(object : SimpleCallback() {})
                .asInputConfirm("修改昵称", null, findViewById<TextView>(R.id.tv_my_info_name).text, "修改昵称",
                    object : OnInputConfirmListener {
                        override fun onConfirm(text: String) {
                            // Only the exact empty string is rejected, so text made of spaces
                            // alone is accepted as a name.
                            if ("" == text) {
                                T.centerToast("请输入昵称")
                            } else {
                                findViewById<TextView>(R.id.tv_my_info_name).text = text

                                // The new name replaces only userName. Sex, avatar path and native
                                // place fall back to "" when null, and age is sent as text.
                                mPresenter.update(User.get().storeLoginInfo.userId, text, User.get().storeLoginInfo.sex?:"",User.get().storeLoginInfo.headPortrait?:"",User.get().storeLoginInfo.nativePlace?:"", User.get().storeLoginInfo.age.toString())

                                inputNamePop.dismiss()
                            }
                        }
                    }).show()
        }

        findViewById<LinearLayout>(R.id.ll_my_info_sex).setOnClickListener {
            showSexView()
        }

        findViewById<LinearLayout>(R.id.ll_my_info_age).setOnClickListener {
            //输入对话框
            inputAgePop = XPopup.Builder(context)
                .hasStatusBarShadow(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .autoDismiss(false)
                .setPopupCallback(object : SimpleCallback() {})
                .asInputConfirm("修改年龄", null, findViewById<TextView>(R.id.tv_my_info_age).text, "修改年龄",
                    object : OnInputConfirmListener {
                        override fun onConfirm(text: String) {
                            if ("" == text) {
                                T.centerToast("请输入年龄")
                            } else if (Utils.isNumber(text) && (text.toInt() > 0 && text.toInt() < 130)) {
                                findViewById<TextView>(R.id.tv_my_info_age).text = text

                                // Only age changes in this call. The name is passed from
                                // storeLoginInfo as it is, with no null fallback.
                                mPresenter.update(User.get().storeLoginInfo.userId,  User.get().storeLoginInfo.userName,User.get().storeLoginInfo.sex?:"",User.get().storeLoginInfo.headPortrait?:"",User.get().storeLoginInfo.nativePlace?:"", text.toString())

                                inputAgePop.dismiss()
                            } else {
                                T.centerToast("请输入合法的年龄")
                            }
                        }
                    }).show()
        }

        findViewById<LinearLayout>(R.id.ll_my_info_ciy).setOnClickListener {
            showChooseCity()
        }
    }

    /**
     * Shows loading and uploads the file at path. On success it normalises the returned URL,
     * redraws the avatar and sends an update with the new avatar path. On failure it only hides
     * loading, so the avatar and the profile stay as they were.
     */
    fun upload(path: String) {
        showLoading()
        UploadImageUtils.upload(path,object : UploadImageUtils.ImageLoadingListener {
            override fun onLoaded(url: String?, imageTag: String?) {
                APPLogger.e("kzg", "**************onLoaded:$url")

                hideLoading()

                // Drops one leading slash, for example "/img/a.png" becomes "img/a.png", so that
                // SERVER_URL + headUrl does not produce a double slash.
                headUrl = if (url!!.startsWith("/"))
                    url.substring(1, url.length)
                else
                    url

                APPLogger.e("kzg", "**************onLoaded  headUrl:$headUrl")

                T.centerToast("上传成功")

                // An empty returned path shows the logo, matching the fallback in initView.
                if (TextUtils.isEmpty(headUrl))
                    GlideHelper.loadAdvertImage(
                        R.drawable.logo,
                        findViewById(R.id.iv_my_info_head)
                    )
                else
                    GlideHelper.loadAdvertImage(
                        "${Constants.SERVER_URL}$headUrl",
                        findViewById(R.id.iv_my_info_head)
                    )

                APPLogger.e("kzg", "**************User.get().storeLoginInfo.sex:${User.get().storeLoginInfo.sex}")

                // Sends headUrl as the avatar, with the other five fields read from
                // storeLoginInfo.
                mPresenter.update(
                    User.get().storeLoginInfo.userId,
                    User.get().storeLoginInfo.userName,
                    User.get().storeLoginInfo.sex?:"",
                    headUrl,
                    User.get().storeLoginInfo.nativePlace?:"",
                    User.get().storeLoginInfo.age.toString()
                )
            }

            override fun onFailed() {
                hideLoading()
            }
        },"")
    }

    private fun enableCall() {
        // Returns quietly if the layout has no switch view.
        if (findViewById<ImageView>(R.id.iv_my_info_check_call_phone) == null) return
        findViewById<ImageView>(R.id.iv_my_info_check_call_phone)
            .setImageResource(if (enableCallPhone) R.drawable.swich_on else R.drawable.swich_off)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showSexView() {
        // Rebuilt on each call, but the picker's select listener keeps the list from its first
        // build. Both lists hold the same two entries, so the indices agree.
        val stringList: MutableList<String> = ArrayList()
        stringList.add("男")
        stringList.add("女")
        // Builds the picker only once. Later calls just show the existing instance.
        if (!::pvCustomOptions.isInitialized) {
            pvCustomOptions = OptionsPickerBuilder(
                this,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(
                        options1: Int,
                        options2: Int,
                        options3: Int,
                        v: View?
                    ) {
                        APPLogger.e("kzg", "**************OptionsSelect:$options1")
                        //返回的分别是三个级别的选中位置
                        findViewById<TextView>(R.id.tv_my_info_sex).text =
                            stringList[options1]

                        // The chosen label text itself is sent as the sex value. Index 0 maps to
                        // the first entry and index 1 to the second.
                        mPresenter.update(User.get().storeLoginInfo.userId,  User.get().storeLoginInfo.userName,stringList[options1],
                            User.get().storeLoginInfo.headPortrait?:"",User.get().storeLoginInfo.nativePlace?:"", User.get().storeLoginInfo.age.toString())

                    }
                })
                .setTitleText("性别")
                .setTitleSize(16)
                .setSubCalSize(16)
                .setContentTextSize(18)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setLineSpacingMultiplier(1.5f)
                .setCancelColor(Color.parseColor("#B2B2B2"))
                .setSubmitColor(Color.parseColor("#FD6700"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(Color.parseColor("#C0232323"))
                .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                    override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    }
                })
                .build()

            // A single-column picker, so only options1 is meaningful in the select callback.
            pvCustomOptions.setPicker(
                stringList.toList()
            )
        }

        pvCustomOptions.show()
    }

    private fun showChooseCity() {
        // Parallel lists: index i of options1Items is a province name, and index i of
        // options2Items holds that province's city names. Both are rebuilt on every call but
        // handed to the picker only when it is first built.
        val options1Items: MutableList<String> = ArrayList()
        val options2Items: MutableList<List<String>> = ArrayList()

        for (bean in proviceCityList) {
            options1Items.add(bean.name)
            val children: MutableList<String> = ArrayList()
            for (subBean in bean.sub) {
                children.add(subBean.name)
            }
            options2Items.add(children)
        }

        if (!::pvCustomCityOptions.isInitialized) {
            pvCustomCityOptions = OptionsPickerBuilder(
                this,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                        APPLogger.e("kzg", "**************CitySelect:$options1  , $options2")
                        //返回的分别是三个级别的选中位置
                        findViewById<TextView>(R.id.tv_my_info_city).text =
                            proviceCityList[options1].name + " " + proviceCityList[options1].sub[options2].name

                        mPresenter.update(User.get().storeLoginInfo.userId, User.get().storeLoginInfo.userName, User.get().storeLoginInfo.sex?:"",
                            User.get().storeLoginInfo.headPortrait?:"",proviceCityList[options1].name + " " + proviceCityList[options1].sub[options2].name, User.get().storeLoginInfo.age.toString())
                    }
                })
                .setTitleText("选择籍贯")
                .setTitleSize(16)
                .setSubCalSize(16)
                .setContentTextSize(18)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setLineSpacingMultiplier(1.5f)
                .setCancelColor(Color.parseColor("#B2B2B2"))
                .setSubmitColor(Color.parseColor("#FD6700"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(Color.parseColor("#C0232323"))
                .build()
            // Two linked levels: the second column shows the city list at the position selected in
            // the first.
            pvCustomCityOptions.setPicker(
                options1Items.toList(), options2Items.toList()
            )
        }

        pvCustomCityOptions.show()
    }

    override fun onDestroy() {
        // Posts an Events.UpdateUserInfo on the default EventBus before the activity is torn down.
        EventBus.getDefault().post(Events.UpdateUserInfo())
        super.onDestroy()
    }
    override fun getMyInfoResponse() {
        TODO("Not yet implemented")
    }

    override fun updateEnableOpenPhone(enable: Boolean) {
        // Applies the value the presenter reports, redraws the switch, and stores the matching
        // status constant in storeLoginInfo.
        enableCallPhone = enable
        enableCall()
        User.get().storeLoginInfo.phoneIsOpen = if (enable) {
            Constants.OpenPhoneStatus.OPEN_PHONE_STATUS
        } else {
            Constants.OpenPhoneStatus.CLOSE_PHONE_STATUS
        }
    }

    override fun updateResponse() {
        T.centerToast("修改成功")

        // A salesman login reports counselorId and counselorName to the IM cache. Any other login
        // reports userId and userName.
        val userId = if (Constants.isSalesman) {
            User.get().storeLoginInfo.counselorId
        } else {
            User.get().storeLoginInfo.userId
        }
        val userName = if (Constants.isSalesman) {
            User.get().storeLoginInfo.counselorName
        } else {
            User.get().storeLoginInfo.userName
        }

        // The avatar URI is built from storeLoginInfo.headPortrait, not from headUrl. The fourth
        // argument is an empty string.
        IMManager.getInstance()!!.updateUserInfoCache(userId, userName,
            Uri.parse(Constants.SERVER_URL + User.get().storeLoginInfo.headPortrait), "")
    }

    /**
     * Gson needs the TypeToken to keep the generic list element type. The JSON must be an array of
     * objects, each with a name and a sub array whose entries also have a name.
     */
    private fun initCityJson(json: String) {
        val gson = Gson()
        val myBeanType = object : TypeToken<List<ProvinceCityBean?>?>() {}.type
        proviceCityList = gson.fromJson<Any>(json, myBeanType) as List<ProvinceCityBean>
    }

}
