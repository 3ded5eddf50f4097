/*
 * Shows a full-screen vertical pager of banner images, which opens on the page the caller chose
 * and can open the current banner's text link in a web view. The caller passes the banner list and
 * a starting index in the intent. onCreate reads them and initView builds the pager. The pager's
 * page listener keeps currentPosition in step with the visible page. The detail button's click
 * handler uses currentPosition to pick the banner to open, and the lifecycle overrides start, stop
 * and destroy the pager.
 */
package com.zallavio.chengjiao.ui.home

import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.bean.HomeBannerBean
import com.zallavio.chengjiao.constract.BannerContract
import com.zallavio.chengjiao.presenter.impl.BannerPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.utils.APPLogger
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnPageChangeListener

class BannerActivity : BaseActivity<BannerPresenter>(), BannerContract.View {

    /**
     * Banners read from the intent's "bannerList" extra, or null when that extra is absent; both
     * the image binding and the detail button read from it.
     */
    private var bannerList: MutableList<HomeBannerBean>? = null
    /**
     * Holds the index into bannerList that the detail button opens; it briefly holds the pager
     * item plus one during setup.
     */
    private var currentPosition = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner)
        bannerList = intent.getParcelableArrayListExtra("bannerList")
        // The caller's zero-based index is shifted by one for setCurrentItem, e.g. extra 2 gives
        // 3.
        currentPosition = intent.getIntExtra("currentPosition", 0) + 1
        APPLogger.e("kzg","**************BannerActivity : $bannerList")
        initView()
    }

    private fun initView() {
        // With a null or empty list the pager is left unconfigured and currentPosition keeps the
        // shifted value, though the click listener below is still installed.
        if(bannerList != null && bannerList!!.size > 0){
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical)
                .setAdapter(object : BannerImageAdapter<HomeBannerBean>(bannerList) {
                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: HomeBannerBean,
                        position: Int,
                        size: Int
                    ) {
                        // Each page loads the server base URL plus the banner's detailsFigureUrl,
                        // and the logo shows as a thumbnail until the full image arrives.
                        Glide.with(App.getInstance())
                            .load("${Constants.SERVER_URL}${data.detailsFigureUrl}")
                            .thumbnail(Glide.with(App.getInstance()).load(R.drawable.logo))
                            .into(holder.imageView)
                    }
                })
            APPLogger.e("kzg","**************currentPosition:$currentPosition")
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical)
                .isAutoLoop(false)
            // Uses the shifted value computed in onCreate, before it is turned back into a list
            // index below.
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical)
                .setCurrentItem(currentPosition)
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical)
                .setOrientation(Banner.VERTICAL)
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical)
                .addBannerLifecycleObserver(this)
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical)
                .setIndicator(RoundLinesIndicator(this), false)
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical).addOnPageChangeListener(object :
                OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Overwrites the index with the position the listener reports, so the button
                // always follows the page the user swiped to.
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    APPLogger.e("kzg","**************onPageSelected:$position")
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // The button only reacts when the pager has settled and currentPosition
                    // matches the visible page.
                    findViewById<ImageView>(R.id.iv_go_to_detail).isEnabled = state == ViewPager2.SCROLL_STATE_IDLE
                }
            })
            // Undoes the earlier +1 so currentPosition becomes the zero-based index again, e.g. 3
            // back to 2, which selects bannerList[2] if the user taps before swiping.
            currentPosition --

        }

        findViewById<ImageView>(R.id.iv_go_to_detail).setOnClickListener {
            // The size check keeps the index inside the list, and a null list never opens
            // anything.
            if(bannerList != null && bannerList!!.size > currentPosition){
                APPLogger.e("kzg","**************iv_go_to_detail:$currentPosition  , title:${bannerList!![currentPosition].title}")
                // Banners with null or empty textContent do nothing on tap, because textContent is
                // the URL the web view loads.
                if(bannerList!![currentPosition].textContent != null && bannerList!![currentPosition].textContent.isNotEmpty()){
                    showActivity(WebViewActivity::class.java, Bundle().apply {
                        putString("load_url",bannerList!![currentPosition].textContent)
                        putString("id", bannerList!![currentPosition].id.toString())
                        putString("title", bannerList!![currentPosition].title)
                        // The share image comes from the thumbnail path on the same server, not
                        // the detail figure shown on the page.
                        putString("shareImgUrl", "${Constants.SERVER_URL}${bannerList!![currentPosition].thumbnailUrl}")
                        putInt("type", Constants.CollectionType.INFO_FILE)
                    })
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // findViewById returns null when the layout lacks the view, so the check keeps start from
        // being called on null.
        if(findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical) != null){
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical).start()
        }
    }

    override fun onStop() {
        super.onStop()
        if(findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical) != null){
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical).stop()
        }
    }

    /**
     * Frees the pager's resources once the activity is finished, after the base class's own
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical) != null){
            findViewById<Banner<HomeBannerBean, BannerAdapter<HomeBannerBean, BannerImageHolder>>>(R.id.banner_vertical).destroy()
        }
    }
}
