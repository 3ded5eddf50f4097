/*
 * Shows a city picker fed by three lists: every city flattened from App.proviceCityList, plus hot
 * and history cities that the presenter returns. Each loader stores its list and calls showView
 * only after the other two lists are initialized, so whichever arrives last binds the view, in any
 * order. When no city code is stored, location permission is requested; a located city whose name
 * is in the province list updates App's city code, name and province code. Picking a city posts a
 * ChangeCityEvent on EventBus, saves the city to the persisted history and closes the screen.
 */
package com.zallavio.chengjiao.ui.home

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.location.AMapLocation
import com.cretin.tools.cityselect.callback.OnCitySelectListener
import com.cretin.tools.cityselect.model.CityModel
import com.flqy.baselibrary.utils.T
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.bean.CityBean
import com.zallavio.chengjiao.bean.HistorySearchCityBean
import com.zallavio.chengjiao.bean.ProvinceCityBean
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.ChangeCityContract
import com.zallavio.chengjiao.presenter.impl.ChangeCityPresenter
import com.zallavio.chengjiao.ui.adapter.HotCityAdapter
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.LocationUtils
import com.zallavio.chengjiao.utils.StatusBarUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_change_city.*
import org.greenrobot.eventbus.EventBus

class ChangeCityActivity : BaseActivity<ChangeCityPresenter>(), ChangeCityContract.View {
    private var hotAdapter: HotCityAdapter ?=null
    private var historyAdapter: HotCityAdapter ?=null
    /**
     * Holds every city from the province list. Its isInitialized state is one of the three flags
     * that gate showView.
     */
    lateinit var cityList: MutableList<CityModel>
     lateinit var hotCityList: List<CityModel>
     lateinit var historyCityList: List<CityModel>
    /**
     * The initial value is replaced at onCreate by the "cityName" intent extra, which is null when
     * the caller does not pass that extra.
     */
    private var cityName: String? = "深圳市"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_city)
        //兼容不同手机设备的顶部导航栏的margin值
        val params = city_select_view.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = StatusBarUtils.getStatusBarHeight(this) + 10
        city_select_view.layoutParams = params
        cityName = intent.getStringExtra("cityName")
        // Location is only requested when no usable code is stored: null, empty, or a code holding
        // the literal text null in either case.
        if(App.cityCode.isNullOrEmpty()||App.cityCode=="null"|| App.cityCode=="NULL"){
            initPermission()
        }
        city_select_view.setSearchTips("请输入城市名称或者拼音")

        initAction()
        // Presenter responses may arrive before or after initCityJson below, which fills cityList
        // synchronously, so showView relies on the readiness checks rather than on call order.
        mPresenter.getHistoryCity()
        mPresenter.getHotCity()
        initCityJson()
    }
    //城市操作
    private fun initAction() {
        city_select_view.setOnCitySelectListener(object : OnCitySelectListener {
            override fun onSelectCancel() {
                finish()
            }

            override fun onCitySelect(cityModel: CityModel) {
                APPLogger.e("kzg","**************onCitySelect:"+cityModel.cityName+"  , "+cityModel.extra)
                val event = Events.ChangeCityEvent()
                // The name and code are assigned through the ChangeCityEvent class itself, not
                // through the event instance, so receivers must read them from there.
                Events.ChangeCityEvent.cityName = cityModel.cityName
                Events.ChangeCityEvent.code = cityModel.extra as String?
                EventBus.getDefault().post(event)
                // History is saved before finish so this selection is already persisted when the
                // screen closes.
                addHistory(cityModel)
                finish()
            }
        })
    }

    private fun showView(){
        if(city_select_view!=null) {
            // The current city's code is looked up by name across all provinces' city lists. If
            // cityName is null or matches no city, "440300" is used, so the model always has a
            // code.
            city_select_view.bindData(cityList,hotCityList,CityModel(cityName,App.proviceCityList.flatMap { it.sub }.firstOrNull { it.name == cityName }?.code ?: "440300"),historyCityList)
        }
    }

    private fun addHistory(cityModel: CityModel) {
        // This returns null when nothing has been stored yet, so a fresh bean with an empty list
        // is created.
        var historyCityBean = App.getInstance().kv.decodeParcelable(Constants.HISTORY_CITY,HistorySearchCityBean::class.java)
        if (historyCityBean==null){
            historyCityBean = HistorySearchCityBean()
            historyCityBean.historyCityList = arrayListOf()
        }
        var isInHistory = false
        // Duplicates are detected by city name only. The loop keeps scanning after a match, and a
        // new city is appended at the end of the list.
        for (bean in historyCityBean.historyCityList){
            if(bean.cityName==cityModel.cityName){
                isInHistory=true
            }
        }
        if(!isInHistory) {
            val historyBean = CityBean()
            historyBean.cityName = cityModel.cityName
            historyBean.id = cityModel.extra as String
            historyCityBean.historyCityList.add(historyBean)
        }
        // The history is written back on every selection, even when the city was already present
        // and nothing changed.
        App.getInstance().kv.encode(Constants.HISTORY_CITY, historyCityBean)
    }


    override fun getHistoryCityResponse(historyList: List<CityModel>) {
        historyCityList = historyList
        // The view is bound only when this response is the last of the three lists to arrive.
        if(this::cityList.isInitialized&&this::hotCityList.isInitialized){
            showView()
        }
    }

    override fun getHotCityResponse(hotList: List<CityModel>) {
        hotCityList = hotList
        if(this::cityList.isInitialized&&this::historyCityList.isInitialized){
            showView()
        }
    }

    override fun searchResponse() {
        TODO("Not yet implemented")
    }


    private lateinit var proviceCityList: List<ProvinceCityBean>
    //省市json
    private fun initCityJson() {
        proviceCityList =App.proviceCityList

        cityList = mutableListOf()
        // The provinces are flattened in their stored order. For example, provinces with 3 and 2
        // cities yield 5 entries, with the first province's cities first.
        for (i in 0 until proviceCityList.size) {//遍历省份
            for (k in 0 until proviceCityList[i].sub.size) {//遍历该省份的所有城市
                cityList.add(CityModel(proviceCityList[i].sub[k].name, proviceCityList[i].sub[k].code))
            }
        }
        if(this::hotCityList.isInitialized&&this::historyCityList.isInitialized){
            showView()
        }
    }

    private fun initPermission(){
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback{
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    APPLogger.e("kzg","**************onGranted:"+all+"  , permissions:"+permissions)
                    // When all is false, only some of the requested permissions were granted.
                    // Location proceeds only if fine location is among them; coarse location alone
                    // does nothing.
                    if (!all){
                        if(permissions!=null&&permissions.contains(Permission.ACCESS_FINE_LOCATION)) {
                            getLocation()
                        }
                    }else {
                        getLocation()
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    APPLogger.e("kzg","**************onDenied:"+never+"  , permissions:"+permissions)
                    // The explanation dialog appears only when fine location is denied
                    // permanently. A one-time denial is just logged.
                    if(permissions!=null&&permissions.contains(Permission.ACCESS_FINE_LOCATION)&&never) {
                        showPermissionDenied(Permission.ACCESS_FINE_LOCATION,true)
                    }
                }
            })
    }

    private fun showSearch(key: String){
    }

    private fun getLocation() {
        LocationUtils.getLocation(object : LocationUtils.MyLocationListener {
            override fun result(location: AMapLocation?) {
                if (location!!.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    val city = location.city
                    APPLogger.e("kzg","**************getLocation"+location.city)

                    if(App.proviceCityList!=null&&App.proviceCityList.size>0) {
                        // The loop does not stop at the first match. If several provinces hold a
                        // city with the located name, the last match sets the App fields.
                        for (province in App.proviceCityList) {
                            for (cityData in province.sub) {
                                if (cityData.name == city) {
                                    cityName = city
                                    App.cityCode = cityData.code
                                    App.cityName = cityData.name
                                    App.provinceCode = province.code
                                }
                            }
                        }
                    }
                    // A fix that comes after the lists were bound shows its city as the current one.
                    if (this@ChangeCityActivity::cityList.isInitialized && this@ChangeCityActivity::hotCityList.isInitialized
                        && this@ChangeCityActivity::historyCityList.isInitialized) {
                        showView()
                    }

                } else {
                    // Passing never as false means the dialog's confirm button only dismisses it
                    // and does not open the settings page.
                    T.centerToast("定位失败")
                    showPermissionDenied(Permission.ACCESS_FINE_LOCATION,false)
                }
            }


        })
    }


    private fun showPermissionDenied(permission: String,never:Boolean){
        var title="权限申请失败"
        // The description depends on the permission; any permission other than the two listed gets
        // the generic text.
        var describe = when(permission){
            Permission.ACCESS_FINE_LOCATION ->{
                "需要根据位置来提供您附近的资讯"
            }
            Permission.READ_EXTERNAL_STORAGE ->{
                "需要存储数据保障您的正常使用"
            }
            else -> {
                "请同意该权限"
            }
        }
        XPopup.Builder(context)
            .asConfirm(title,describe,object : OnConfirmListener {
                override fun onConfirm() {
                    // Only a permanent denial sends the user to the system permission page for
                    // this permission, because a normal request can no longer prompt for it.
                    if(never){
                        XXPermissions.startPermissionActivity(this@ChangeCityActivity,permission)
                    }
                }

            }).show()
    }

}
