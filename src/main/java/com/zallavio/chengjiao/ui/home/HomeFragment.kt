/*
 * Runs the home screen. On the first onViewCreated it sets up the pull-down second floor, an
 * information list, a two-column video grid, the click handlers and pull-to-refresh, requests
 * storage and location permissions, and asks the presenter for banner, information and video data.
 * The presenter answers through the HomeContract.View callbacks, which fill the banner and the two
 * adapters and stop the refresh spinner. cityCode is state shared across these paths. It starts at
 * a fixed default and can be replaced either by a location fix matched against App.proviceCityList
 * or by a ChangeCityEvent from EventBus. Each replacement reloads the video grid and writes the
 * city and province into App.
 */
package com.zallavio.chengjiao.ui.home

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.flqy.baselibrary.utils.T
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.MainActivity
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.base.BaseFragment
import com.zallavio.chengjiao.bean.HomeBannerBean
import com.zallavio.chengjiao.bean.HomeInformationBean
import com.zallavio.chengjiao.bean.HomeVideoBean
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.HomeContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.HomePresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.adapter.HomeInfoAdapter
import com.zallavio.chengjiao.ui.adapter.HomeVideoAdapter
import com.zallavio.chengjiao.ui.system.VideoActivity
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.LocationUtils
import com.zallavio.chengjiao.utils.StatusBarUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.wuyr.secondfloorbehavior.OnBeforeEnterSecondFloorListener
import com.wuyr.secondfloorbehavior.OnStateChangeListener
import com.wuyr.secondfloorbehavior.SecondFloorBehavior
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.util.BannerUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment<HomePresenter>(), HomeContract.View {
    /**
     * Comes from the CoordinatorLayout params of secondFloorView in initBehavior. The touch
     * listener from initHomeTop reads it on swipes, and the state listener reacts to its changes.
     */
    private lateinit var behavior: SecondFloorBehavior
    /**
     * Holds the Y of the last ACTION_DOWN on the top image. ACTION_MOVE compares each new Y
     * against it to detect an upward swipe.
     */
    private var firstDownPointY = 0f
    private lateinit var homeAdapter: HomeInfoAdapter
    /**
     * True until the first onViewCreated finishes its setup, and set back to true only in
     * onDestroy. The setup and the first data requests therefore run once per fragment instance.
     */
    private var isFirstCreate: Boolean = true;
    /**
     * Sent with every video request. It starts at this default and is replaced by a matched
     * location fix in getLocation or by a valid ChangeCityEvent in changeCity.
     */
    private var cityCode: String = "440300"
    override fun onInflateView(contentView: View) {
        super.onInflateView(contentView)
        APPLogger.e("kzg", "**************onInflateView")
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFirstCreate)
        {
            // The search bar's parent must be a RelativeLayout for the cast to succeed. The bar's
            // top margin becomes the status bar height, so the bar sits just below the status bar.
            val params: ViewGroup.LayoutParams? = requireView().findViewById<LinearLayout>(R.id.ll_home_search).layoutParams
            val relativeParams: RelativeLayout.LayoutParams? = params as RelativeLayout.LayoutParams
            relativeParams?.topMargin = StatusBarUtils.getStatusBarHeight(activity)
            requireView().findViewById<LinearLayout>(R.id.ll_home_search).layoutParams = relativeParams
            // Salesman accounts get a hidden help button. initOnClick still attaches its listener,
            // but a gone view cannot be tapped.
            if (Constants.isSalesman) {
                requireView().findViewById<TextView>(R.id.tv_home_help).visibility = View.GONE
            }

            // Every init reads views through requireView, so these calls need the inflated view.
            // The touch listener from initHomeTop uses behavior, which initBehavior assigns on the
            // next line, before any touch can arrive.
            initHomeTop()
            initBehavior()
            initRecycler()
            initBanner()
            initOnClick()
            initRefresh()
            initPermission()
            APPLogger.e("kzg", "**************onViewCreated")
            // The first load asks for 3 information items, while a pull-to-refresh asks for 6.
            // Every video request in this class asks for 6 items in the current cityCode.
            mPresenter.getBannerData()
            mPresenter.getHomeInformationData(0,3)
            mPresenter.getHomeVideoData(0,6,cityCode)
            isFirstCreate = false
        }
    }

    private lateinit var videoAdapter: HomeVideoAdapter
    private fun initRecycler() {
        // The information list is vertical with nested scrolling turned off, so scroll gestures
        // are left to the surrounding container rather than handled by the list itself.
        homeAdapter = HomeInfoAdapter(R.layout.item_home_information)
        val layoutMan = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.home_recyclerview).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.home_recyclerview).layoutManager = layoutMan
        requireView().findViewById<RecyclerView>(R.id.home_recyclerview).adapter = homeAdapter
        homeAdapter.setOnItemClick(object : HomeInfoAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                // A tapped item opens WebViewActivity only when its content is non-empty. The
                // content is passed as load_url, together with id, title, a share image built as
                // SERVER_URL plus imgUrl, and the INFO_FILE collection type. getItem(position)!!
                // throws if the adapter returns null for that position.
                APPLogger.e("kzg", "**************inforUrl:" + homeAdapter.getItem(position)!!.content)
                if (!TextUtils.isEmpty(homeAdapter.getItem(position)!!.content)) {
                    val bundle = Bundle()
                    bundle.putString("load_url",homeAdapter.getItem(position)!!.content)
                    bundle.putString("id",homeAdapter.getItem(position)!!.id)
                    bundle.putString("title",homeAdapter.getItem(position)!!.title)
                    bundle.putString("shareImgUrl", Constants.SERVER_URL + homeAdapter.getItem(position)!!.imgUrl)
                    bundle.putInt("type", Constants.CollectionType.INFO_FILE)
                    showActivity(WebViewActivity::class.java, bundle)
                }
            }
        })
        // Videos are shown two per row. A tap opens VideoActivity only when videoUrl is non-empty,
        // and the numeric id is converted to a string for the bundle.
        videoAdapter = HomeVideoAdapter(R.layout.item_home_video)
        val videoLayoutMan = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.home_video_recyclerview).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.home_video_recyclerview).layoutManager = videoLayoutMan
        requireView().findViewById<RecyclerView>(R.id.home_video_recyclerview).adapter = videoAdapter
        videoAdapter.setOnItemClick(object : HomeVideoAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                APPLogger.e("kzg", "**************inforUrl:" + videoAdapter.getItem(position)!!.videoUrl)
                if (!TextUtils.isEmpty(videoAdapter.getItem(position)!!.videoUrl)) {
                    val bundle = Bundle()
                    bundle.putString("videoUrl",videoAdapter.getItem(position)!!.videoUrl)
                    bundle.putString("id",videoAdapter.getItem(position)!!.id.toString())
                    bundle.putString("title",videoAdapter.getItem(position)!!.title)
                    bundle.putString("subhead ", "")

                    showActivity(VideoActivity::class.java, bundle)
                }
            }
        })
    }

    /**
     * Requests storage and both location permissions in one call. Location is fetched when all of
     * them are granted, or when a partial grant includes fine location. A denial produces the
     * dialog only when fine location is among the denied permissions and never is true.
     */
    private fun initPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        APPLogger.e("kzg", "**************onGranted:$all  , permissions:$permissions")
                        if (!all) {
                            if (permissions != null) {
                                if (permissions.contains(Permission.ACCESS_FINE_LOCATION))
                                {
                                    getLocation()
                                }
                            }
                        } else {
                            getLocation()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        APPLogger.e("kzg", "**************onDenied:$never  , permissions:$permissions")
                        if (permissions != null) {
                            if (permissions.contains(Permission.ACCESS_FINE_LOCATION) && never) {
                                showPermissionDenied(Permission.ACCESS_FINE_LOCATION, true)
                            }
                        }
                    }
                })
    }

    /**
     * On a successful fix, the city name is compared with every city of every province in
     * App.proviceCityList. Each match updates the label, cityCode and the App city and province
     * fields, and reloads the videos, so duplicate city names cause one reload per match. A null
     * or empty list changes nothing. A failed fix shows a toast and then the location dialog.
     */
    private fun getLocation(){
        LocationUtils.getLocation(object : LocationUtils.MyLocationListener {
            override fun result(location: AMapLocation) {
                if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    val cityName = location.city
                    APPLogger.e("kzg", "**************getLocation" + location.city)
                    if (App.proviceCityList != null && App.proviceCityList.size > 0) {
                        for (provinceCity in App.proviceCityList) {
                            for (cityBean in provinceCity.sub) {
                                if (cityBean.name == cityName) {
                                    // The result can arrive after the view is gone. In that case
                                    // view is null and only the label update is skipped, while
                                    // cityCode, the reload and the App fields still change.
                                    view?.findViewById<TextView>(R.id.tv_home_change_city)?.text = cityName
                                    cityCode = cityBean.code
                                    mPresenter.getHomeVideoData(0,6,cityCode)
                                    App.cityCode = cityBean.code
                                    App.cityName = cityBean.name
                                    App.provinceCode = provinceCity.code
                                }
                            }
                        }
                    }
                } else {
                    T.centerToast("定位失败")
                    showPermissionDenied(Permission.ACCESS_FINE_LOCATION, true)
                }
            }
        })
    }

    /**
     * Picks a rationale text for fine location, for read external storage, or a generic one for
     * any other permission, and shows it in a confirm dialog. Confirming opens the system
     * permission page for that permission only when never is true.
     */
    private fun showPermissionDenied(permission: String, never: Boolean) {
        var content = ""
        when (permission) {
            Permission.ACCESS_FINE_LOCATION -> {
                content = "需要根据位置来提供您附近的资讯"
            }
            Permission.READ_EXTERNAL_STORAGE -> {
                content = "需要存储数据保障您的正常使用"
            }
            else -> {
                content = "请同意该权限"
            }
        }
        XPopup.Builder(context)
                .asConfirm("权限申请失败", content,object : OnConfirmListener {
                    override fun onConfirm() {
                        if (never) {
                            XXPermissions.startPermissionActivity(
                                activity, permission)
                        }
                    }
                })
                .show()
    }

    /**
     * Lets an upward swipe on the top image of the second floor send the user back to the normal
     * page. Only ACTION_DOWN and ACTION_MOVE do any work. ACTION_UP and all other actions are
     * ignored.
     */
    private fun initHomeTop() {
        requireView().findViewById<ImageView>(R.id.iv_home_top).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        firstDownPointY = event.y
                    }

                    MotionEvent.ACTION_UP -> {
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Screen Y grows downward, so a positive difference means the finger moved
                        // up. For example, a down at 500 followed by a move to 410 gives 90, which
                        // is more than 80 and passes; a move to 450 gives 50 and is ignored.
                        if (firstDownPointY - event.y > 80) {
                            // The second floor is left only when it is fully open; other states
                            // ignore the swipe.
                            if (behavior.state == SecondFloorBehavior.STATE_OPENED) behavior.leaveSecondFloor()
                        }
                    }
                    else -> {
                    }
                }
                // Consuming every event keeps the gesture with this view, so the moves that follow
                // the down event keep reaching this listener.
                return true
            }
        })
    }
    /**
     * The cast succeeds only if the layout assigns a SecondFloorBehavior to secondFloorView. The
     * two listeners set here link the second floor to the bottom navigation and to the refresh
     * state.
     */
    private fun initBehavior() {
        val layoutParams = requireView().findViewById<FrameLayout>(R.id.secondFloorView).layoutParams as CoordinatorLayout.LayoutParams
        behavior = layoutParams.behavior as SecondFloorBehavior
        behavior.setOnStateChangeListener(object : OnStateChangeListener {
            // Opening and opened hide the bottom navigation, normal and closing show it, and other
            // states leave it as it is. The cast requires the host to be MainActivity.
            override fun onStateChange(state: Int) {
                when (state) {
                    SecondFloorBehavior.STATE_NORMAL -> {
                        (activity as MainActivity).setNavigationShow(true)
                    }

                    SecondFloorBehavior.STATE_OPENING -> {
                        (activity as MainActivity).setNavigationShow(false)
                    }

                    SecondFloorBehavior.STATE_OPENED -> {
                        (activity as MainActivity).setNavigationShow(false)
                    }

                    SecondFloorBehavior.STATE_CLOSING -> {
                        (activity as MainActivity).setNavigationShow(true)
                    }

                    else -> {
                    }
                }
            }
        })

        //设置进入二楼监听
        behavior.setOnBeforeEnterSecondFloorListener(object : OnBeforeEnterSecondFloorListener {
            override fun onBeforeEnterSecondFloor(): Boolean {
                //在正在刷新时，禁止进入二楼
                return !requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing
            }
        })
    }

    fun onEnterSecondFloor() {
    }


    fun onExitSecondFloor() {
    }

    /**
     * Pull-to-refresh reloads all three sections. Only getHomeInformationResponse clears the
     * spinner, so it keeps turning until the information answer arrives, whatever the other two
     * answers do.
     */
    private fun initRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPresenter.getBannerData()
            mPresenter.getHomeInformationData(0,6)
            mPresenter.getHomeVideoData(0,6,cityCode)
        }
    }

    /**
     * Each listener first checks isDoubleClick for the tapped view and drops the click when that
     * call returns true.
     */
    private fun initOnClick() {
        requireView().findViewById<TextView>(R.id.tv_home_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isDoubleClick(v))return
                showActivity(SearchActivity::class.java)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_home_change_city).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isDoubleClick(v))return
                val bundle = Bundle()
                // The city currently shown on the label is passed to ChangeCityActivity as
                // cityName.
                bundle.putString("cityName", requireView().findViewById<TextView>(R.id.tv_home_change_city).text.toString())
                showActivity(ChangeCityActivity::class.java, bundle)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_home_info_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isDoubleClick(v))return
                // The page index and content are set on the static fields of ChangePageEvent. The
                // new instance only carries the post to the default EventBus, and a subscriber has
                // to read those static fields.
                var event: Events.ChangePageEvent = Events.ChangePageEvent()
                Events.ChangePageEvent.index = 2
                Events.ChangePageEvent.content = ""
                EventBus.getDefault().post(event)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_home_help).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isDoubleClick(v))return
                // Opens an IM conversation only when the user exists, the store login exists, and
                // counselorId is neither null, empty, nor the text null in either case. The
                // counselorId and counselorName of the store are passed to IMManager. In every
                // other case a toast is shown instead.
                if (User.get() != null && User.get().storeLoginInfo != null && !User.get().storeLoginInfo.counselorId.equals("null") && !User.get().storeLoginInfo.counselorId.equals("NULL") && !User.get().storeLoginInfo.counselorId.isNullOrEmpty()){
                    // 此处id为店铺的counselorId
                    APPLogger.e("kzg", "**************counselorName:"+User.get().storeLoginInfo.counselorName)
                    IMManager.getInstance()?.openConversation(activity, User.get().storeLoginInfo.counselorId, User.get().storeLoginInfo.counselorName)
                }else {
                    T.centerToast("您未绑定顾问，请先绑定")
                    return
                }
            }
        })
    }

    private fun initBanner() {
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner<*, *>>(R.id.home_banner)
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<Banner<*, *>>(R.id.home_banner)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        APPLogger.e("kzg", "**************onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the flag lets the next onViewCreated of this instance run the full setup and
        // the initial requests again.
        isFirstCreate = true
        APPLogger.e("kzg", "**************onDestroy")
        // the view is already gone after onDestroyView
        view?.findViewById<Banner<*, *>>(R.id.home_banner)
    }

    override fun getBannerResponse(bannerList: List<HomeBannerBean>) {
        // Each banner slide loads SERVER_URL plus thumbnailUrl. The logo drawable is shown as a
        // thumbnail while the image loads, and the result is given 30-pixel rounded corners.
        requireView().findViewById<Banner<HomeBannerBean, BannerImageAdapter<HomeBannerBean>>>(R.id.home_banner).setAdapter(object : BannerImageAdapter<HomeBannerBean>(bannerList) {
            override fun onBindView(holder: BannerImageHolder, data: HomeBannerBean, position: Int, size: Int) {
                Glide.with(App.getInstance())
                        .load(Constants.SERVER_URL + data.thumbnailUrl)
                        .thumbnail(Glide.with(App.getInstance()).load(R.drawable.logo))
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                        .into(holder.imageView)
            }
        })
        // The list is copied into an ArrayList because putParcelableArrayList needs that type. The
        // click handler sends this copy, together with the tapped position, to BannerActivity so
        // it can start at the same slide.
        var imageList: ArrayList<HomeBannerBean> = ArrayList()
        imageList.addAll(bannerList)
        requireView().findViewById<Banner<HomeBannerBean, BannerImageAdapter<HomeBannerBean>>>(R.id.home_banner).setIndicator(RoundLinesIndicator(activity))
        //添加生命周期观察者
        requireView().findViewById<Banner<HomeBannerBean, BannerImageAdapter<HomeBannerBean>>>(R.id.home_banner).addBannerLifecycleObserver(this)
        // The selected indicator width is 15dp, converted to pixels by BannerUtils.
        requireView().findViewById<Banner<HomeBannerBean, BannerImageAdapter<HomeBannerBean>>>(R.id.home_banner).setIndicatorSelectedWidth(BannerUtils.dp2px(15f).toInt())
        requireView().findViewById<Banner<HomeBannerBean, BannerImageAdapter<HomeBannerBean>>>(R.id.home_banner).adapter.setOnBannerListener { data, position ->
            val bundle = Bundle()
            bundle.putParcelableArrayList("bannerList", imageList)
            APPLogger.e("kzg", "**************position:$position")
            bundle.putInt("currentPosition",position)
            showActivity(BannerActivity::class.java, bundle)
        }

    }

    override fun getHomeInformationResponse(homeInformationList: List<HomeInformationBean>, code: Int) {
        // The spinner is stopped for every code, but the list is replaced only on success.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        // Past this check, the list is handed over only when code equals ApiResponse.SUCCESS. Any
        // other code leaves the displayed items untouched.
        if (homeAdapter == null) {
            return
        }
        if (code == ApiResponse.SUCCESS) {
            homeAdapter?.notifyDataChanged(homeInformationList, true)
        }
    }

    /**
     * Unlike the information response, this one takes no status code and leaves the refresh
     * spinner alone. Every list it receives goes to the adapter with the true flag.
     */
    override fun getHomeVideoResponse(homeVideoList: List<HomeVideoBean>) {
        if (videoAdapter == null){
            return
        }
        videoAdapter?.notifyDataChanged(homeVideoList,true)
    }

    /**
     * Runs on the main thread for each ChangeCityEvent while this fragment is registered with
     * EventBus. A valid city updates the label and cityCode, reloads the videos, and stores the
     * name, the code and the looked-up province code in App.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun changeCity(event: Events.ChangeCityEvent) {
        // The event's static fields are read, not event. A name or code that is null, empty, or
        // the literal "null"/"NULL" is ignored.
        if (Events.ChangeCityEvent.cityName == "null" || Events.ChangeCityEvent.cityName == "NULL" || Events.ChangeCityEvent.cityName.isNullOrEmpty() || Events.ChangeCityEvent.code == "null" || Events.ChangeCityEvent.code == "NULL" || Events.ChangeCityEvent.code.isNullOrEmpty())return
        requireView().findViewById<TextView>(R.id.tv_home_change_city).text = Events.ChangeCityEvent.cityName
        cityCode = Events.ChangeCityEvent.code
        mPresenter.getHomeVideoData(0,6,cityCode)
        App.cityCode = cityCode
        App.cityName = Events.ChangeCityEvent.cityName
        // The province is found by scanning App.proviceCityList for the city code. A code that
        // matches no city stores an empty provinceCode.
        App.provinceCode = getProvinceCodeFromCityCode(cityCode)
    }

    /**
     * Starts or stops the banner_vertical view on the main thread, depending on the static isStop
     * field of the event rather than on the event instance.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun bannerLifeChange(event: Events.HomeBannerLifeChangeEvent) {
        // Returns early when the current layout has no view with the banner_vertical id.
        if (requireView().findViewById<Banner<*, *>>(R.id.banner_vertical) == null) return
        if (Events.HomeBannerLifeChangeEvent.isStop){
            requireView().findViewById<Banner<*, *>>(R.id.banner_vertical).stop()
        }else{
            requireView().findViewById<Banner<*, *>>(R.id.banner_vertical).start()
        }
    }
    /**
     * Scans every city of every province and returns the code of the first province whose cities
     * contain cityCode. A null or empty list, or no match, returns an empty string. For example,
     * if province P lists a city with code C, then C gives P's code.
     */
    private fun getProvinceCodeFromCityCode(cityCode : String) : String{
        if (App.proviceCityList != null
                && App.proviceCityList.size >0){
            for (provinceCity in App.proviceCityList){
                for (cityBean in provinceCity.sub){
                    if (cityBean.code == cityCode){
                        APPLogger.e("kzg", "**************getProvinceCodeFromCityCode:"+cityCode+"  ,  "+provinceCity.code)
                        return provinceCity.code
                    }
                }
            }
        }
        return ""
    }
}
