/*
 * Shows one customer's details, lets a salesman change the status and housing demand, saves the
 * edits through the presenter, and opens follow-up and report screens from a three-item fan menu.
 * onCreate takes the customer from the intent, or asks the presenter to load it by id; the
 * presenter answers through the CustomerInfoContract.View callbacks, which fill the views
 * (initData) and build the status picker. The fan items are created only after the first layout
 * pass, because their positions come from arcMenuView's x and y. isOpenMenu and isActionAnim are
 * shared by every menu click handler and animation listener, so a new animation cannot start while
 * one is running. When enableChange is false the screen is read-only: no save button, no menu and
 * no report links.
 */
package com.zallavio.chengjiao.ui.salesman

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.flqy.baselibrary.utils.GlideHelper
import com.flqy.baselibrary.utils.ScreenUtil
import com.flqy.baselibrary.utils.T
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.CustomerStatusBean
import com.zallavio.chengjiao.bean.ProvinceCityBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.callback.OnKeyboardChangeListener
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.CustomerInfoContract
import com.zallavio.chengjiao.presenter.impl.CustomerInfoPresenter
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.Utils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnInputConfirmListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 客户信息
 */
class CustomerInfoActivity : AppBarActivity<CustomerInfoPresenter>(),
    CustomerInfoContract.View, OnKeyboardChangeListener.OnChangeListener {
    /**
     * Popup fields in this class are nullable and start as null.
     */
    private var inputPhonePop: BasePopupView? = null

    /**
     * Sex picker, built on first use in showSexView and then reused.
     */
    var pvCustomSexOptions: OptionsPickerView<String>? = null
    /**
     * Status picker, built in getCustomerStatusResponse; it stays null until the status list
     * arrives, and showSelect does nothing before then.
     */
    private var pvCustomOptions: OptionsPickerView<String>? = null
    /**
     * City picker, built once in showChooseCity from proviceCityList and then reused.
     */
    var pvCustomCityOptions: OptionsPickerView<String>? = null
    /**
     * The three fan items, in index order 0, 1, 2; the index equals each item's tag and the case
     * chosen in jumpAddReport.
     */
    private var menuImageViewList: MutableList<ImageView> = ArrayList()
    /**
     * Fan radius in pixels, set in onCreate to dip2px(100f); it is how far items 0 and 2 travel
     * from the menu button.
     */
    private var mRadius = 0
    /**
     * Customer being edited; the save action sends its fields, and the status picker writes the
     * chosen state id back into it.
     */
    var mCustomer: UserBean? = UserBean()
    /**
     * True after the open animation starts, false after close starts or after resetItems; it
     * decides whether the menu button opens or closes the fan.
     */
    private var isOpenMenu: Boolean = false
    /**
     * True while any menu AnimatorSet is running; item and menu clicks are ignored while it is
     * set.
     */
    private var isActionAnim: Boolean = false
    /**
     * Province list with nested city lists, parsed from assets in initCityJson; null until parsing
     * succeeds.
     */
    private var proviceCityList: List<ProvinceCityBean>? = null
    private var inputNamePop: BasePopupView? = null
    private var inputAgePop: BasePopupView? = null
    var inputSourcePop: BasePopupView? = null
    private var customerDemand: String = ""

    /**
     * Edit mode flag from the intent; it defaults to true, so callers that do not pass it get an
     * editable screen.
     */
    private var enableChange = true

    /**
     * Sets up the views, the edit or read-only mode and the city data, then either shows the
     * passed customer or asks the presenter for it; the customer status list is requested in both
     * cases.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_info)
        // Used only when no usable customer parcel arrives; in that case it must be present
        // because of the non-null assertion below.
        val customerId = intent.getStringExtra("customerId")
        APPLogger.e("kzg", "**************customerId:" + customerId)
        // Replaces the default UserBean with the parcel from the intent, which may be null.
        mCustomer = intent.getParcelableExtra("mCustomer")
        enableChange = intent.getBooleanExtra("enableChange", true)
        setTitle("客户信息")
        // For example, at a density of 3 this is 300 px of travel for the fan items.
        mRadius = ScreenUtil.dip2px(100f)
        // Edit mode adds the save menu text and the click handlers, and delays building the fan
        // items until the menu button has been laid out.
        if (enableChange) {
            setMenuText("保存")
            initAction()
            // post runs after layout, so arcMenuView.x and y are real values when initView reads
            // them; before layout they would be zero.
            findViewById<ImageView>(R.id.arcMenuView).post {
                //布局完成后再取菜单按钮的位置
                initView()
            }
        } else {
            // Read-only mode hides the menu button and the three report links, and makes the
            // demand field non-focusable so it cannot be edited.
            findViewById<ImageView>(R.id.arcMenuView).visibility = View.GONE
            findViewById<TextView>(R.id.tv_customer_info_follow_records).visibility = View.GONE
            findViewById<TextView>(R.id.tv_customer_info_home_checking_report).visibility =
                View.GONE
            findViewById<TextView>(R.id.tv_customer_info_home_checking_filing).visibility =
                View.GONE
            findViewById<EditText>(R.id.tv_customer_info_demand).isFocusable = false
            findViewById<EditText>(R.id.tv_customer_info_demand).isFocusableInTouchMode = false
        }
        // A missing parcel, or a userId that is null, empty or the literal text "null" or "NULL",
        // counts as no customer, and the data is fetched by id instead.
        if (mCustomer == null || mCustomer!!.userId == "null" || mCustomer!!.userId == "NULL"
            || mCustomer!!.userId.isNullOrEmpty()
        ) {
            // The result comes back asynchronously in getCustomerInfoResponse, which stores it and
            // calls initData.
            mPresenter.getCustomerInfo(customerId!!)
            mPresenter.getCustomerStatus(customerId)
        } else {
            // The passed customer is shown at once, and only its status list is fetched.
            initData()
            mPresenter.getCustomerStatus(mCustomer!!.userId)
        }
        // The province and city JSON is read from assets on every create and parsed on the main
        // thread.
        val json = Utils.getJsonByAssets("provinceCity.json", this)
        initCityJson(json)


        // Registers the keyboard watcher that calls onKeyboardShow and onKeyboardHidden on this
        // activity.
        initKeyBoardListener()
    }

    /**
     * Copies mCustomer into the views. Each text field is shown only when it is non-null,
     * non-empty and not the literal "null" or "NULL"; otherwise the view is cleared, so stale text
     * from an earlier call never stays.
     */
    private fun initData() {
        if (mCustomer != null) {
            // The avatar path is relative: it is prefixed with Constants.SERVER_URL, and
            // R.drawable.logo is used when there is no usable path.
            if (mCustomer?.headPortrait != null && mCustomer?.headPortrait != "null" && mCustomer?.headPortrait != "NULL"
                && mCustomer?.headPortrait!!.isNotEmpty()
            ) {
                GlideHelper.loadAdvertImage(
                    Constants.SERVER_URL + mCustomer?.headPortrait,
                    findViewById(R.id.iv_customer_info_head)
                )
            } else {
                GlideHelper.loadAdvertImage(R.drawable.logo, findViewById(R.id.iv_customer_info_head))
            }
            if (mCustomer?.userName != null && mCustomer?.userName != "null" && mCustomer?.userName != "NULL"
                && mCustomer?.userName!!.isNotEmpty()
            ) {
                findViewById<TextView>(R.id.tv_customer_info_name).text = mCustomer?.userName
            } else {
                findViewById<TextView>(R.id.tv_customer_info_name).text = ""
            }
            if (mCustomer?.sex != null && mCustomer?.sex != "null" && mCustomer?.sex != "NULL"
                && mCustomer?.sex!!.isNotEmpty()
            ) {
                findViewById<TextView>(R.id.tv_customer_info_sex).text = mCustomer?.sex
            } else {
                findViewById<TextView>(R.id.tv_customer_info_sex).text = ""
            }
            // Age is written through toString with none of the "null" filtering the other fields
            // get.
            findViewById<TextView>(R.id.tv_customer_info_age).text = mCustomer?.age.toString()
            if (mCustomer?.nativePlace != null && mCustomer?.nativePlace != "null" && mCustomer?.nativePlace != "NULL"
                && mCustomer?.nativePlace!!.isNotEmpty()
            ) {
                findViewById<TextView>(R.id.tv_customer_info_city).text = mCustomer?.nativePlace
            } else {
                findViewById<TextView>(R.id.tv_customer_info_city).text = ""
            }
            if (mCustomer?.phone != null && mCustomer?.phone != "null" && mCustomer?.phone != "NULL"
                && mCustomer?.phone!!.isNotEmpty()
            ) {
                findViewById<TextView>(R.id.tv_customer_info_telephone).text = mCustomer?.phone
            } else {
                findViewById<TextView>(R.id.tv_customer_info_telephone).text = ""
            }
            if (mCustomer?.source != null && mCustomer?.source != "null" && mCustomer?.source != "NULL"
                && mCustomer?.source!!.isNotEmpty()
            ) {
                findViewById<TextView>(R.id.tv_customer_info_source).text = mCustomer?.source
            } else {
                findViewById<TextView>(R.id.tv_customer_info_source).text = ""
            }
            // The numeric userState is shown as a label through showCustomerStatus, so an unmapped
            // value appears as the unknown label.
            findViewById<TextView>(R.id.tv_customer_info_type).text =
                showCustomerStatus(mCustomer!!.userState)
            // Demand goes into an EditText, so the user can edit it and the save action reads it
            // back from the view.
            if (mCustomer?.housingDemand != null && mCustomer?.housingDemand != "null" && mCustomer?.housingDemand != "NULL"
                && mCustomer?.housingDemand!!.isNotEmpty()
            ) {
                findViewById<EditText>(R.id.tv_customer_info_demand).setText(mCustomer?.housingDemand)
            } else {
                findViewById<EditText>(R.id.tv_customer_info_demand).setText("")
            }
        }
    }

    /**
     * Save action: sends three separate presenter updates (profile fields, status, demand), each
     * of which shows its own toast on success.
     */
    override fun onActionMenuViewClick(view: View?) {
        super.onActionMenuViewClick(view)
        // Stops with a toast when there is no customer, because every update below needs userId.
        if (mCustomer == null) {
            T.centerToast("数据出错，请返回上一个页面重新进入")
            return
        }
        // sex, headPic and address are normalised the same way as in initData: a null, empty,
        // "null" or "NULL" value becomes an empty string before sending.
        val sex = if (mCustomer?.sex != null && mCustomer?.sex != "null" && mCustomer?.sex != "NULL"
            && mCustomer?.sex!!.isNotEmpty()
        ) mCustomer?.sex else ""
        val headPic =
            if (mCustomer?.headPortrait != null && mCustomer?.headPortrait != "null" && mCustomer?.headPortrait != "NULL"
                && mCustomer?.headPortrait!!.isNotEmpty()
            ) mCustomer?.headPortrait else ""
        val address =
            if (mCustomer?.nativePlace != null && mCustomer?.nativePlace != "null" && mCustomer?.nativePlace != "NULL"
                && mCustomer?.nativePlace!!.isNotEmpty()
            ) mCustomer?.nativePlace else ""
        // Sends the values held in mCustomer, not the TextViews; the sex and city pickers in this
        // class change only the displayed text.
        mPresenter.updateSource(
            mCustomer!!.userId, mCustomer!!.userName, sex!!, headPic!!, address!!,
            mCustomer?.age.toString(), mCustomer!!.source
        )
        // userState carries the status picker's choice, because that picker's listener writes the
        // chosen id into mCustomer.
        mPresenter.updateUserState(mCustomer!!.userState, mCustomer!!.userId)
        // Demand is taken from the EditText, so edits typed on this screen are saved even though
        // they never reach mCustomer.
        if (findViewById<EditText>(R.id.tv_customer_info_demand) != null) {
            val demand =
                findViewById<EditText>(R.id.tv_customer_info_demand).text.toString()
            val demandString =
                if (demand != null && demand != "null" && demand != "NULL"
                    && demand.isNotEmpty()
                ) demand else ""
            // Sends an empty string instead of a literal "null" or "NULL" typed by the user.
            mPresenter.updateUserDemand(demandString, mCustomer!!.userId)
        }

    }

    /**
     * Maps the Constants.CustomerStatus codes to display labels; any other code gets the fallback
     * label.
     */
    private fun showCustomerStatus(status: Int): String {
        return when (status) {
            Constants.CustomerStatus.ALL_STATUS -> "未成交"
            Constants.CustomerStatus.PHONE_STATUS -> "文电沟通"
            Constants.CustomerStatus.APARTMENT_HUNTING_STATUST -> "协助找房"
            Constants.CustomerStatus.SEEING_STATUS -> "看房中"
            Constants.CustomerStatus.MARK_STATUS -> "成交客户"
            Constants.CustomerStatus.LOSSING_STATUS -> "流失用户"
            else -> "未知"
        }
    }

    /**
     * Places the fan items on the menu button's position, offset 5dp right and down; it creates
     * and adds them to the root layout only when the list is empty.
     */
    private fun initView() {
        // Needs arcMenuView laid out, which is why onCreate calls this through post.
        val cx = findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f)
        val cy = findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(5f)
        // When the items already exist, they are only moved back to the centre and redrawn.
        if (menuImageViewList.size > 0) {//重新进入
            for (item in menuImageViewList) {
                item.x = cx
                item.y = cy
                item.postInvalidate()
            }
        } else {
            // Fresh list, so the indexes 0 to 2 match the tags set below.
            menuImageViewList = ArrayList()

            //创建3个item
            val item1 = ImageView(this)
            // Item 0 opens the follow-record screen through jumpAddReport.
            item1.setImageResource(R.drawable.menu_gengjin_icon)
            // Each item is two thirds of 64dp square, with half of 64dp as bottom and right
            // margin; for example, if dip2px(64f) returns 192, items are 128 px square with 96 px
            // margins, and integer division rounds down.
            val itemSize = ScreenUtil.dip2px(64f)
            val itemParams =
                RelativeLayout.LayoutParams(itemSize / 3 * 2, itemSize / 3 * 2)
            itemParams.bottomMargin = itemSize / 2
            itemParams.rightMargin = itemSize / 2
            item1.layoutParams = itemParams
            item1.x = cx
            item1.y = cy
            // The tag is the index passed to startClickItemAnim and then to jumpAddReport.
            item1.tag = 0
            // Items start invisible and nearly zero in scale, hidden behind the menu button until
            // the open animation grows them.
            item1.alpha = 0f
            item1.scaleX = 0.01f
            item1.scaleY = 0.01f
            // Each item ignores clicks while any menu animation runs, then plays the click
            // animation for its own tag.
            item1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isActionAnim) {
                        return
                    }
                    startClickItemAnim(v?.tag as Int)
                }
            })
            val item2 = ImageView(this)
            // Item 1 opens the report list in select mode.
            item2.setImageResource(R.drawable.menu_baogao_icon)
            val itemParams2 =
                RelativeLayout.LayoutParams(itemSize / 3 * 2, itemSize / 3 * 2)
            itemParams2.bottomMargin = itemSize / 2
            itemParams2.rightMargin = itemSize / 2
            item2.layoutParams = itemParams2
            item2.x = cx
            item2.y = cy
            item2.tag = 1
            item2.alpha = 0f
            item2.scaleX = 0.01f
            item2.scaleY = 0.01f
            item2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isActionAnim) {
                        return
                    }
                    startClickItemAnim(v?.tag as Int)
                }
            })
            val item3 = ImageView(this)
            // Item 2 opens the house-viewing filing screen.
            item3.setImageResource(R.drawable.menu_baobei_icon)
            val itemParams3 =
                RelativeLayout.LayoutParams(itemSize / 3 * 2, itemSize / 3 * 2)
            itemParams3.bottomMargin = itemSize / 2
            itemParams3.rightMargin = itemSize / 2
            item3.layoutParams = itemParams3
            item3.x = cx
            item3.y = cy
            item3.tag = 2
            item3.alpha = 0f
            item3.scaleX = 0.01f
            item3.scaleY = 0.01f
            item3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isActionAnim) {
                        return
                    }
                    startClickItemAnim(v?.tag as Int)
                }
            })
            // The add order must match the tags 0, 1, 2, because the animations and resetItems
            // index the list directly.
            menuImageViewList.add(item1)
            menuImageViewList.add(item2)
            menuImageViewList.add(item3)
            // The root RelativeLayout hosts the items so they can float over the page content.
            findViewById<RelativeLayout>(R.id.rl_customer_info_root).addView(item1)
            findViewById<RelativeLayout>(R.id.rl_customer_info_root).addView(item2)
            findViewById<RelativeLayout>(R.id.rl_customer_info_root).addView(item3)
        }
    }

    /**
     * Connects the menu button, status row, the three report links and the source row; runs only
     * in edit mode.
     */
    private fun initAction() {
        findViewById<ImageView>(R.id.arcMenuView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // When the soft keyboard is up, the first tap only hides it and does nothing
                    // else.
                    if (isSoftShowing()) {
                        hiddeSoft(v)
                        return
                    }
                    // Taps during a running open, close or click animation are ignored so two
                    // AnimatorSets never fight over the same items.
                    if (isActionAnim) {
                        return
                    }
                    // isOpenMenu is flipped inside the start and close methods, so taps toggle
                    // between opening and closing.
                    if (isOpenMenu) {
                        //执行item移动到原点的动画
                        closeShowMenuAnim()
                    } else {
                        //执行item从原点移动到固定位置
                        startShowMenuAnim()
                    }
                }
            })
        //客户状态
        findViewById<LinearLayout>(R.id.ll_customer_type)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isSoftShowing()) {
                        hiddeSoft(v)
                        return
                    }
                    // Does nothing until the status list has loaded and the picker exists.
                    showSelect()
                }

            })
        //跟进记录
        findViewById<TextView>(R.id.tv_customer_info_follow_records)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isSoftShowing()) {
                        hiddeSoft(v)
                        return
                    }
                    // Each report link needs userId, so it stops when there is no customer.
                    if (mCustomer == null) {
                        return
                    }
                    // The report screen receives the customer id and a report type that selects
                    // which list it shows.
                    val bundle = Bundle()
                    bundle.putString("customerId", mCustomer!!.userId)
                    bundle.putInt("reportType", Constants.SalesmanReportType.FOLLOW_RECORDS)
                    showActivity(MyReportActivity::class.java, bundle)
                }

            })
        //看房中-带看报告
        findViewById<TextView>(R.id.tv_customer_info_home_checking_report)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isSoftShowing()) {
                        hiddeSoft(v)
                        return
                    }
                    if (mCustomer == null) {
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("customerId", mCustomer!!.userId)
                    bundle.putInt("reportType", Constants.SalesmanReportType.HOME_CHECKING_REPORT)
                    showActivity(MyReportActivity::class.java, bundle)
                }

            })
        //看房中-看房报备
        findViewById<TextView>(R.id.tv_customer_info_home_checking_filing)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isSoftShowing()) {
                        hiddeSoft(v)
                        return
                    }
                    if (mCustomer == null) {
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("customerId", mCustomer!!.userId)
                    bundle.putInt("reportType", Constants.SalesmanReportType.HOME_CHECKING_FILLING)
                    showActivity(MyReportActivity::class.java, bundle)
                }

            })
        //用户来源
        findViewById<LinearLayout>(R.id.ll_customer_source)
            .setOnClickListener(InputSourceClickListener(this))
    }

    /**
     * Watches global layout changes of the demand container; OnKeyboardChangeListener decides when
     * the keyboard appears or goes away and calls back into this activity.
     */
    private fun initKeyBoardListener() {
        findViewById<LinearLayout>(R.id.ll_customer_housing_demand).viewTreeObserver
            .addOnGlobalLayoutListener(
                OnKeyboardChangeListener(
                    findViewById(R.id.ll_customer_housing_demand),
                    this
                )
            )
    }

    /**
     * Offers the two sex options and, on confirm, writes the chosen label into the sex TextView
     * only, not into mCustomer.
     */
    private fun showSexView() {
        val items: MutableList<String> = ArrayList()
        items.add("男")
        items.add("女")
        // The picker is built once; the listener closes over the items list of that first call,
        // which has the same content on every call.
        if (pvCustomSexOptions == null) {
            // Selections are read by index from the local lists, never from the picker.
            pvCustomSexOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    APPLogger.e("kzg", "**************OptionsSelect:" + options1)
                    findViewById<TextView>(R.id.tv_customer_info_sex).text =
                        items[options1]
                }
            )
                .setTitleText("修改性别")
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
                .isCenterLabel(false)
                .setOutSideColor(Color.parseColor("#C0232323"))
                .setOptionsSelectChangeListener(SexOptionsListener)
                .build<String>()
            // The single-column picker receives a copy of the list.
            pvCustomSexOptions!!.setPicker(items.toList())
        }
        pvCustomSexOptions!!.show()
    }

    /**
     * Builds province and city columns from proviceCityList and shows the city picker; returns
     * without showing anything when the list has not been parsed.
     */
    private fun showChooseCity() {
        val options1Items: MutableList<String> = ArrayList()
        val options2Items: MutableList<MutableList<String>> = ArrayList()

        // options2Items[i] holds the city names of province i, keeping the two columns aligned by
        // index.
        proviceCityList?.let {
            for (item1 in it) {
                options1Items.add(item1.name)
                val children: MutableList<String> = ArrayList()
                for (item2 in item1.sub) {
                    children.add(item2.name)
                }
                options2Items.add(children)
            }
        } ?: return
        // Built only on the first call; later calls reuse the columns built from the list at that
        // time.
        if (pvCustomCityOptions == null) {
            pvCustomCityOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    APPLogger.e("kzg", "**************CitySelect:$options1  , $option2")
                    // The text is the province name, a space and the city name, looked up by
                    // index; for example options1 = 2 and option2 = 0 give the third province and
                    // its first city.
                    findViewById<TextView>(R.id.tv_customer_info_city).text =
                        proviceCityList!![options1].name + " " + proviceCityList!![options1].sub[option2].name
                }
            )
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
                .isCenterLabel(false)
                .setOutSideColor(Color.parseColor("#C0232323"))
                .build<String>()
            // Gives the picker linked columns, so the second column follows the province chosen in
            // the first.
            pvCustomCityOptions!!.setPicker(
                options1Items.toList(),
                options2Items.toList()
            )
        }
        pvCustomCityOptions!!.show()
    }

    /**
     * Launches the screen for the fan item index passed after the click animation ends; an index
     * outside 0 to 2 does nothing.
     */
    private fun jumpAddReport(tag: Int) {
        when (tag) {
            // Passes the whole customer parcel to the follow-record screen.
            0 -> {
                //添加记录
                val bundle = Bundle()
                bundle.putParcelable("customerBean", mCustomer)
                showActivity(FollowRecordsActivity::class.java, bundle)
            }
            1 -> {
                //选择看房报备
                val bundle = Bundle()
                // With no customer or userId the method returns before launching anything.
                bundle.putString("customerId", mCustomer?.userId ?: return)
                bundle.putInt("reportType", Constants.SalesmanReportType.HOME_CHECKING_FILLING)
                // The list opens for choosing a filing of this customer only; the choice arrives
                // later through selectedFilling.
                bundle.putBoolean("enableSelectOther", false)
                showActivity(MyReportActivity::class.java, bundle)
            }
            // Passes the whole customer parcel to the filing screen.
            2 -> {
                //看房报备
                val bundle = Bundle()
                bundle.putParcelable("customerBean", mCustomer)
                showActivity(HomeCheckingFillingActivity::class.java, bundle)
            }
        }
    }

    /**
     * Opens the fan. Every item fades in and grows from 0.1 to full scale while its translation
     * moves from the button centre: item 0 right by mRadius, item 1 by mRadius times the cosine
     * and sine of the same constant angle, and item 2 up by mRadius.
     */
    private fun startShowMenuAnim() {
        val animList: MutableList<Animator> = ArrayList()
        //第一个
        val anim11 = ObjectAnimator.ofFloat(
            menuImageViewList[0], "translationX", findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f),
            findViewById<ImageView>(R.id.arcMenuView).x + mRadius + ScreenUtil.dip2px(5f)
        )
        // Item 0 ends 3dp lower than its start (8dp versus 5dp offset).
        val anim21 = ObjectAnimator.ofFloat(
            menuImageViewList[0], "translationY", findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(5f),
            findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(8f)
        )
        val anim31 = ObjectAnimator.ofFloat(menuImageViewList[0], "alpha", 0f, 1f)
        val anim41 = ObjectAnimator.ofFloat(menuImageViewList[0], "scaleX", 0.1f, 1f)
        val anim51 = ObjectAnimator.ofFloat(menuImageViewList[0], "scaleY", 0.1f, 1f)
        animList.add(anim11)
        animList.add(anim21)
        animList.add(anim31)
        animList.add(anim41)
        animList.add(anim51)
        //第二个
        val anim12 = ObjectAnimator.ofFloat(
            menuImageViewList[1], "translationX", findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f),
            findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f) + (mRadius * Math.cos(5.495)).toFloat()
        )
        // Item 1's end point adds the sine term to the same 8dp vertical offset used by item 0.
        val anim22 = ObjectAnimator.ofFloat(
            menuImageViewList[1], "translationY", findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(5f),
            findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(8f) + (mRadius * Math.sin(5.495)).toFloat()
        )
        val anim32 = ObjectAnimator.ofFloat(menuImageViewList[1], "alpha", 0f, 1f)
        val anim42 = ObjectAnimator.ofFloat(menuImageViewList[1], "scaleX", 0.1f, 1f)
        val anim52 = ObjectAnimator.ofFloat(menuImageViewList[1], "scaleY", 0.1f, 1f)
        animList.add(anim12)
        animList.add(anim22)
        animList.add(anim32)
        animList.add(anim42)
        animList.add(anim52)
        //第三个
        val anim13 = ObjectAnimator.ofFloat(
            menuImageViewList[2], "translationX",
            findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f), findViewById<ImageView>(
                R.id.arcMenuView
            ).x + ScreenUtil.dip2px(2f)
        )
        // Item 2 ends mRadius above the button, and its x ends 2dp instead of 5dp from the
        // button's x.
        val anim23 = ObjectAnimator.ofFloat(
            menuImageViewList[2], "translationY",
            findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(5f), findViewById<ImageView>(
                R.id.arcMenuView
            ).y - mRadius + ScreenUtil.dip2px(5f)
        )
        val anim33 = ObjectAnimator.ofFloat(menuImageViewList[2], "alpha", 0f, 1f)
        val anim43 = ObjectAnimator.ofFloat(menuImageViewList[2], "scaleX", 0.1f, 1f)
        val anim53 = ObjectAnimator.ofFloat(menuImageViewList[2], "scaleY", 0.1f, 1f)
        animList.add(anim13)
        animList.add(anim23)
        animList.add(anim33)
        animList.add(anim43)
        animList.add(anim53)

        // All fifteen animators play together for one second, because the set's duration overrides
        // each child's.
        val set = AnimatorSet()
        set.duration = 1000
        set.playTogether(animList)
        // The listener keeps isActionAnim true only while the set runs, so clicks in that window
        // are dropped.
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isActionAnim = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isActionAnim = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isActionAnim = false
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
        // Set right after start instead of at the end, so the next allowed tap after the animation
        // closes the fan.
        isOpenMenu = true
    }

    /**
     * Mirrors startShowMenuAnim: each item travels from its open position back to the button
     * centre, fades out and shrinks to 0.1 over one second.
     */
    private fun closeShowMenuAnim() {
        val animList: MutableList<Animator> = java.util.ArrayList()
        //第一个
        val anim11 = ObjectAnimator.ofFloat(
            menuImageViewList[0], "translationX", findViewById<ImageView>(R.id.arcMenuView).x + mRadius + ScreenUtil.dip2px(5f),
            findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f)
        )
        // The start values must equal the end values in startShowMenuAnim, or items would jump at
        // the start of the close.
        val anim21 = ObjectAnimator.ofFloat(
            menuImageViewList[0], "translationY", findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(
                8f
            ), findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(5f)
        )
        val anim31 = ObjectAnimator.ofFloat(menuImageViewList[0], "alpha", 1f, 0f)
        val anim41 = ObjectAnimator.ofFloat(menuImageViewList[0], "scaleX", 1f, 0.1f)
        val anim51 = ObjectAnimator.ofFloat(menuImageViewList[0], "scaleY", 1f, 0.1f)
        animList.add(anim11)
        animList.add(anim21)
        animList.add(anim31)
        animList.add(anim41)
        animList.add(anim51)
        //第二个
        val anim12 = ObjectAnimator.ofFloat(
            menuImageViewList[1], "translationX", findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f)
                    + (mRadius * Math.cos(5.495)).toFloat(), findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(
                5f
            )
        )
        // Uses the same constant angle as the open animation, so item 1 returns along the path it
        // came out on.
        val anim22 = ObjectAnimator.ofFloat(
            menuImageViewList[1], "translationY", findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(8f)
                    + (mRadius * Math.sin(5.495)).toFloat(), findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(
                5f
            )
        )
        val anim32 = ObjectAnimator.ofFloat(menuImageViewList[1], "alpha", 1f, 0f)
        val anim42 = ObjectAnimator.ofFloat(menuImageViewList[1], "scaleX", 1f, 0.1f)
        val anim52 = ObjectAnimator.ofFloat(menuImageViewList[1], "scaleY", 1f, 0.1f)
        animList.add(anim12)
        animList.add(anim22)
        animList.add(anim32)
        animList.add(anim42)
        animList.add(anim52)
        //第三个
        val anim13 = ObjectAnimator.ofFloat(
            menuImageViewList[2], "translationX", findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(
                2f
            ), findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f)
        )
        // Item 2 starts mRadius above the button and comes back down to the 5dp offset.
        val anim23 = ObjectAnimator.ofFloat(
            menuImageViewList[2], "translationY", findViewById<ImageView>(R.id.arcMenuView).y - mRadius + ScreenUtil.dip2px(
                5f
            ), findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(5f)
        )
        val anim33 = ObjectAnimator.ofFloat(menuImageViewList[2], "alpha", 1f, 0f)
        val anim43 = ObjectAnimator.ofFloat(menuImageViewList[2], "scaleX", 1f, 0.1f)
        val anim53 = ObjectAnimator.ofFloat(menuImageViewList[2], "scaleY", 1f, 0.1f)
        animList.add(anim13)
        animList.add(anim23)
        animList.add(anim33)
        animList.add(anim43)
        animList.add(anim53)

        // As with opening, all animators run together for one second.
        val set = AnimatorSet()
        set.duration = 1000
        set.playTogether(animList)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isActionAnim = true
            }

            // resetItems runs only when the close completes; a cancelled close leaves the items
            // where they stopped.
            override fun onAnimationEnd(animation: Animator) {
                isActionAnim = false
                //收起后移开,不再挡住菜单按钮
                resetItems()
            }

            override fun onAnimationCancel(animation: Animator) {
                isActionAnim = false
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
        // Cleared right after start, so a tap after the animation opens the fan again.
        isOpenMenu = false
    }

    /**
     * Animates a tap on fan item index: the tapped item fades out while doubling in scale, the
     * others fade and shrink to 0.1, and when the half-second set ends the items are reset and the
     * matching screen opens.
     */
    private fun startClickItemAnim(index: Int) {
        val count = menuImageViewList.size
        val animList: MutableList<Animator> = java.util.ArrayList()
        //点击的
        val anim1 = ObjectAnimator.ofFloat(menuImageViewList[index], "alpha", 1f, 0f)
        // The tapped item grows to twice its size while fading, so it looks like it expands away.
        val anim2 = ObjectAnimator.ofFloat(menuImageViewList[index], "scaleX", 1f, 2f)
        val anim3 = ObjectAnimator.ofFloat(menuImageViewList[index], "scaleY", 1f, 2f)
        animList.add(anim1)
        animList.add(anim2)
        animList.add(anim3)
        //其他的
        for (i in 0 until count) {
            // Skips the tapped item so it gets only the expand animation added above.
            if (index == i) {
                continue
            }
            val anim21 = ObjectAnimator.ofFloat(menuImageViewList[i], "alpha", 1f, 0f)
            val anim22 = ObjectAnimator.ofFloat(menuImageViewList[i], "scaleX", 1f, 0.1f)
            val anim23 = ObjectAnimator.ofFloat(menuImageViewList[i], "scaleY", 1f, 0.1f)
            animList.add(anim21)
            animList.add(anim22)
            animList.add(anim23)
        }

        val set = AnimatorSet()
        // Half the duration of the open and close animations.
        set.duration = 500
        set.playTogether(animList)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isActionAnim = true
            }

            // Navigation happens only on a normal end; a cancelled set neither resets the items
            // nor opens a screen.
            override fun onAnimationEnd(animation: Animator) {
                isActionAnim = false
                //执行view还原原始位置
                resetItems()
                // index is the item's tag, so 0, 1 and 2 open the follow record, filing choice and
                // new filing screens.
                jumpAddReport(index)
            }

            override fun onAnimationCancel(animation: Animator) {
                isActionAnim = false
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }

    /**
     * Sets each item's translation to the negation of its open-position translation and marks the
     * menu closed; called after closing and after an item tap.
     */
    private fun resetItems() {
        // Uses the same expression as item 0's open end point in startShowMenuAnim, with the sign
        // flipped.
        menuImageViewList[0].translationX =
            -(findViewById<ImageView>(R.id.arcMenuView).x + mRadius + ScreenUtil.dip2px(5f))
        menuImageViewList[0].translationY = -(findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(8f))
        // Uses the same cosine and sine terms as the open and close animations for item 1.
        menuImageViewList[1].translationX = -(findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(5f)
                + (mRadius * Math.cos(5.495)).toFloat())
        menuImageViewList[1].translationY = -(findViewById<ImageView>(R.id.arcMenuView).y + ScreenUtil.dip2px(8f)
                + (mRadius * Math.sin(5.495)).toFloat())
        // Item 2 keeps its 2dp x offset and mRadius vertical term, sign flipped.
        menuImageViewList[2].translationX =
            -(findViewById<ImageView>(R.id.arcMenuView).x + ScreenUtil.dip2px(2f))
        menuImageViewList[2].translationY =
            -(findViewById<ImageView>(R.id.arcMenuView).y - mRadius + ScreenUtil.dip2px(5f))
        // Clearing the flag here means the next tap on the menu button opens the fan.
        isOpenMenu = false
    }

    /**
     * Shows the status picker only when getCustomerStatusResponse has already built it.
     */
    private fun showSelect() {
        if (pvCustomOptions != null) {
            pvCustomOptions!!.show()
        }
    }

    /**
     * Presenter callback for the fetch by id; it replaces the customer and refills every view.
     */
    override fun getCustomerInfoResponse(customer: UserBean) {
        this.mCustomer = customer
        initData()
    }

    /**
     * Presenter callback for the status list; it builds a new status picker on each call, whose
     * columns are the status names in list order.
     */
    override fun getCustomerStatusResponse(statusList: List<CustomerStatusBean>) {
        val options1Items: MutableList<String> = java.util.ArrayList()
        // The picker rows and statusList share indexes, which the selection listener relies on.
        for (item1 in statusList) {
            options1Items.add(item1.name)
        }
        // Each response replaces the previous picker, so showSelect always shows the newest list.
        pvCustomOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                APPLogger.e("kzg", "**************OptionsSelect:" + options1)
                findViewById<TextView>(R.id.tv_customer_info_type).text =
                    statusList[options1].name
                // Stores the chosen status id so the save action sends it through updateUserState.
                if (mCustomer != null) mCustomer!!.userState = statusList[options1].id
            })
            .setTitleText("客户状态")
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
            .isCenterLabel(false)
            .setOutSideColor(Color.parseColor("#C0232323"))
            .setOptionsSelectChangeListener(CustomerStatusOptionsListener)
            .build<String>()
        // The single column is a copy of the names collected above.
        pvCustomOptions!!.setPicker(options1Items.toList())
    }

    /**
     * Each of the three save requests reports success with its own toast, so one save can show up
     * to three toasts.
     */
    override fun updateSourceResponse() {
        T.centerToast("修改成功")
    }

    override fun updateUserStateResponse() {
        T.centerToast("修改成功")
    }

    override fun updateUserDemandResponse() {
        T.centerToast("修改成功")
    }

    /**
     * Parses the assets JSON with Gson into the province list, using the generic type held by
     * ProvinceCityListType.
     */
    private fun initCityJson(json: String) {
        val type = ProvinceCityListType().type
        proviceCityList = Gson().fromJson(json, type)
    }

    /**
     * Guesses whether the soft keyboard is up by comparing the decor view height with the bottom
     * of the visible window area.
     */
    internal fun isSoftShowing(): Boolean {
        //获取当屏幕内容的高度
        val screenHeight = window.decorView.height
        //获取View可见区域的bottom
        val rect = Rect()
        // The visible frame shrinks when the keyboard covers the bottom of the window.
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // Two thirds of the height, using integer division; for example with a height of 1920 and
        // a visible bottom of 1100, 1280 > 1100, so it returns true.
        return (screenHeight * 2 / 3) > rect.bottom
    }

    /**
     * Hides the soft keyboard when the given view is attached to a window; the token passed to the
     * input manager is the focused view's.
     */
    internal fun hiddeSoft(view: View?) {
        // A null view or a view without a window token skips the call entirely.
        if (view?.windowToken != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }

    }

    /**
     * Brings the menu button and bottom bar back after the keyboard closes, but only in edit mode,
     * so read-only screens keep them hidden.
     */
    override fun onKeyboardHidden() {
        if (findViewById<ImageView>(R.id.arcMenuView) != null) {
            if (enableChange) findViewById<ImageView>(R.id.arcMenuView).visibility =
                View.VISIBLE
        }
        if (findViewById<LinearLayout>(R.id.ll_bottom_bt) != null) {
            if (enableChange) findViewById<LinearLayout>(R.id.ll_bottom_bt).visibility =
                View.VISIBLE
        }
    }

    /**
     * Hides the menu button and bottom bar while the keyboard is open, in both modes.
     */
    override fun onKeyboardShow() {
        if (findViewById<ImageView>(R.id.arcMenuView) != null) {
            findViewById<ImageView>(R.id.arcMenuView).visibility = View.GONE
        }
        if (findViewById<LinearLayout>(R.id.ll_bottom_bt) != null) {
            findViewById<LinearLayout>(R.id.ll_bottom_bt).visibility = View.GONE
        }
    }

    /**
     * EventBus handler delivered on the main thread; it opens the viewing report once a filing has
     * been chosen for this customer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectedFilling(event: Events.SelectedFillingEvent) {
        // Reads fillingId through the SelectedFillingEvent type itself rather than the event
        // argument; only a positive id counts as a valid choice.
        if (Events.SelectedFillingEvent.fillingId > 0) {
            //跳转到带看报告页面
            val bundle = Bundle()
            bundle.putParcelable("customerBean", mCustomer)
            // The report screen receives both the customer parcel and the chosen filing id.
            bundle.putInt("fillingId", Events.SelectedFillingEvent.fillingId)
            showActivity(HomeCheckinReportActivity::class.java, bundle)
        } else {
            // Zero or a negative id means the choice is no longer valid, so only a toast is shown.
            T.centerToast("选择看房报备失效")
        }
    }

}
