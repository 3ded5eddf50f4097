/*
 * Plays one video whose server-relative path comes in the intent, and lets the user collect it,
 * share it to WeChat or WeChat Moments, or open a chat with their bound counselor. onCreate reads
 * the extras and builds the player in play(). It then hides buttons according to the type extra
 * and wires the clicks in initAction(). Sharing runs from showBroadView() to a board click and
 * then getBitmapAndShare(), which grabs a frame on a plain thread. createBitmapAndShare() scales
 * and encodes that frame on the io scheduler and hands it to JShareInterface on the main thread.
 * isPlay, set in onPrepared, decides whether onDestroy releases the player.
 */
package com.zallavio.chengjiao.ui.system

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.android.utils.Logger
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.constract.VideoContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.VideoPresenter
import com.zallavio.chengjiao.uitool.ShareBoard
import com.zallavio.chengjiao.uitool.ShareBoardlistener
import com.zallavio.chengjiao.uitool.SnsPlatform
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.BitmapUtils
import com.zallavio.chengjiao.utils.Utils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video.*
import java.io.ByteArrayOutputStream

/**
 * The collection request goes through mPresenter, which the AppBarActivity type argument makes a
 * VideoPresenter.
 */
class VideoActivity : AppBarActivity<VideoPresenter>(), VideoContract.View {
    private var isPause: Boolean = false
    /**
     * Becomes true only in onPrepared, so onDestroy releases the player only if the video actually
     * got ready.
     */
    private var isPlay: Boolean = false
    /**
     * Assigned in play() and then read by the player callbacks, the lock listener, onBackPressed
     * and onDestroy.
     */
    private lateinit var orientationUtils: OrientationUtils
    /**
     * The full URL, used for playback, the cover, the frame grab and the share link.
     */
    private var videoUrl: String = ""
    private var title: String = ""
    private var subhead: String? = ""
    private var videoId: String = ""
    /**
     * Compared with the companion constants; the default 0 matches none of them, so both share and
     * collection stay visible.
     */
    private var type = 0

    private var gsyVideoOption: GSYVideoOptionBuilder? = null


    /**
     * Each value is negative, so type 0 or any positive type keeps all buttons.
     */
    companion object {
        var NO_COLLECTION_TYPE = -1 //无收藏功能
        var NO_SHARE_TYPE = -2 //无分享功能
        var NO_SHARE_COLLECTION_TYPE = -3 //无转发无收藏
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        // Joins the prefix and the extra with no separator added, so the extra's form must match
        // how SERVER_URL ends.
        videoUrl = Constants.SERVER_URL + intent.getStringExtra("videoUrl");
        title = intent.getStringExtra("title");
        subhead = intent.getStringExtra("subhead ");
        videoId = intent.getStringExtra("id");
        APPLogger.e("kzg", "**************VideoActivity  videoUrl:$videoUrl")
        type = intent.getIntExtra("type", 0)

        // Salesmen get no chat button; GONE also removes its layout space, unlike the INVISIBLE
        // used below.
        if (Constants.isSalesman) {
            iv_viedeo_chat.visibility = View.GONE
        }
        play()

        // The three checks compare against different constants, so at most one of them applies for
        // a given type.
        if (NO_SHARE_COLLECTION_TYPE == type) {
            iv_viedeo_share.visibility = View.INVISIBLE
            iv_viedeo_collection.visibility = View.INVISIBLE
        }

        if (NO_COLLECTION_TYPE == type) {
            iv_viedeo_collection.visibility = View.INVISIBLE
        }

        if (NO_SHARE_TYPE == type) {
            iv_viedeo_share.visibility = View.INVISIBLE
        }
        initAction()

        setStyleBlack()

    }


    private fun initAction() {

        // Collection uses counselorId for a salesman and userId otherwise, and sends the raw
        // "videoUrl" extra without SERVER_URL, so the stored path stays relative.
        iv_viedeo_collection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var userId = ""
                if (Constants.isSalesman) {
                    userId = User.get().getStoreLoginInfo().counselorId
                } else {
                    userId = User.get().getStoreLoginInfo().userId
                }
                mPresenter.addCollection(
                    userId,
                    Constants.CollectionType.VIDEO_FILE,
                    title,
                    intent.getStringExtra("videoUrl"),
                    videoId
                )
            }
        })

        iv_viedeo_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pauses the current player first so the video does not keep playing behind the
                // share board.
                detail_player.currentPlayer.onVideoPause()
                showBroadView()
            }

        })


        iv_viedeo_chat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isDoubleClick filters out a repeated click before any chat is opened.
                if (!isDoubleClick(v)) {
                    // Accepts only a counselorId that is non-null, non-empty and not the literal
                    // text "null" or "NULL"; any other value leads to the toast asking the user to
                    // bind a counselor.
                    if (User.get() != null && User.get().getStoreLoginInfo() != null && User.get()
                            .getStoreLoginInfo().counselorId != "null" && User.get()
                            .getStoreLoginInfo().counselorId != "NULL" && User.get()
                            .getStoreLoginInfo().counselorId != null && User.get()
                            .getStoreLoginInfo().counselorId.isNotEmpty()
                    ) {
                        APPLogger.e(
                            "kzg",
                            "**************counselorName:" + User.get().getStoreLoginInfo()
                                .counselorName
                        );
                        IMManager.getInstance()?.openConversation(
                            this@VideoActivity,
                            User.get().getStoreLoginInfo().counselorId,
                            User.get().getStoreLoginInfo().counselorName
                        )
                    } else {
                        T.centerToast("您未绑定顾问，请先绑定")
                    }
                }

            }

        })


    }


    /**
     * Returns early on an empty URL; otherwise it creates orientationUtils and configures
     * detail_player through a GSYVideoOptionBuilder that is built straight onto the view.
     */
    private fun play() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, detail_player);
        //初始化不打开外部的旋转
        orientationUtils.isEnable = false

        // setShowType is a static GSYVideoType setting, so the full-screen scaling mode is set
        // globally rather than for this player alone.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
        var builder = GSYVideoOptionBuilder()
        // The thumbnail view is created in code and filled by loadCover from the same video URL.
        var iv_video = ImageView(this)
        loadCover(iv_video, videoUrl)
        // Rotation is left off here and turned on only in onPrepared; the lock listener then
        // toggles it.
        builder.setThumbImageView(iv_video)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false) //设置自动旋转
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(videoUrl)
            .setCacheWithPlay(false)
            .setVideoTitle("")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils.isEnable = true
                    isPlay = true
                }

                // Returns the activity to portrait whenever the player leaves fullscreen,
                // including when the player itself exits it.
                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0]) //title
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1]) //当前非全屏player
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo()
                    }
                }

            }).setLockClickListener(object : LockClickListener {
                // Locking the controls disables orientation changes, and unlocking re-enables
                // them.
                override fun onClick(view: View?, lock: Boolean) {
                    if (orientationUtils != null) {
                        orientationUtils.isEnable = !lock
                    }
                }

            })
            .build(detail_player);
        // The player's own back button is hidden, so back presses go through onBackPressed below.
        detail_player.backButton.visibility = View.INVISIBLE;
        // Replaces the player's fullscreen handler: orientationUtils rotates first, then the
        // player opens its fullscreen window with the action bar and status bar hidden.
        detail_player.fullscreenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                orientationUtils.resolveByClick()
                //直接横屏
                detail_player.startWindowFullscreen(this@VideoActivity, true, true)
            }

        })
    }

    /**
     * Glide's frame option is in microseconds, so 1000 * 1000 = 1,000,000 µs selects the frame at
     * 1 second as the cover. The application context keeps the load independent of this activity's
     * lifecycle.
     */
    private fun loadCover(imageView: ImageView, url: String) {
        var options = RequestOptions()
        options.fitCenter()
            .frame(1000 * 1000)
        Glide.with(App.getInstance()).setDefaultRequestOptions(options)
            .load(url).into(imageView)
    }

    /**
     * Restores portrait first; if a fullscreen window is open, backFromWindowFull closes it and
     * consumes the press, otherwise the activity finishes normally.
     */
    override fun onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed()
    }

    /**
     * currentPlayer is the fullscreen player while one is open, so pause and resume reach
     * whichever player is showing.
     */
    override fun onPause() {
        detail_player.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        detail_player.currentPlayer.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    /**
     * The player is released only after it was prepared; the orientation listener is released in
     * every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isPlay) {
            detail_player.currentPlayer.release()
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener()
        }
    }


    /**
     * Created on the first share click and then reused, so platforms are added only once.
     */
    private var mShareBoard: ShareBoard? = null

    // Shows the share result text carried in the message
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg.obj?.toString()?.let { T.centerToast(it) }
        }
    }

    /**
     * Any board choice shows the loading view and starts the frame grab with the chosen platform
     * name.
     */
    private val mShareBoardlistener: ShareBoardlistener = object : ShareBoardlistener {
        override fun onclick(platform: SnsPlatform?, platformString: String) {
            showLoading()
            getBitmapAndShare(platformString)
        }
    }

    /**
     * Every outcome hides the loading view. Error and cancel text goes through handler so the
     * toast is shown by the Handler created with the activity, on the main thread.
     */
    private val mShareListener = object : cn.jiguang.share.android.api.PlatActionListener {
        override fun onComplete(platform: Platform, action: Int, data: HashMap<String, Any>) {
            hideLoading()
        }

        override fun onError(platform: Platform, action: Int, errorCode: Int, error: Throwable) {
            hideLoading()
            Logger.e("kzg", "error:$errorCode,msg:$error")
            if (handler != null) {
                var message = handler!!.obtainMessage()
                message.obj = "分享失败:" + error.message + "---" + errorCode
                handler!!.sendMessage(message)
            }

        }

        override fun onCancel(platform: Platform, action: Int) {
            hideLoading()
            if (handler != null) {
                var message = handler!!.obtainMessage()
                message.obj = "分享取消"
                handler!!.sendMessage(message)
            }
        }
    }


    /**
     * Only platforms that createSnsPlatform maps are added, so every other name in the JShare list
     * is skipped.
     */
    private fun showBroadView() {
        if (mShareBoard == null) {
            mShareBoard = ShareBoard(this)
            var snsPlatform: SnsPlatform? = null
            //添加平台
            var platformList = JShareInterface.getPlatformList()
            platformList?.let {
                for (platformName in platformList) {
                    snsPlatform = createSnsPlatform(platformName)
                    snsPlatform?.let {
                        APPLogger.e("kzg", "**************snsPlatform name:" + snsPlatform!!.mShowWord)
                        mShareBoard!!.addPlatform(snsPlatform)
                    }
                }
            }

            mShareBoard?.setShareboardclickCallback(mShareBoardlistener)
        }
        mShareBoard?.show()
    }


    /**
     * Maps Wechat and WechatMoments to a text key and drawable names and passes them, with 0, to
     * ShareBoard.createSnsPlatform; it returns null for any other platform.
     */
    fun createSnsPlatform(platformName: String): SnsPlatform? {
        var keyword = "";
        var drawableNameUn = "";
        var drawableNameP = "";
        if (platformName.equals(Wechat.Name)) {
            keyword = "jiguang_socialize_text_weixin_key";
            drawableNameUn = "share_wechat_ico";
            drawableNameP = "share_wechat_ico";
        } else if (platformName.equals(WechatMoments.Name)) {
            keyword = "jiguang_socialize_text_weixin_circle_key";
            drawableNameUn = "share_wechat_criler";
            drawableNameP = "share_wechat_criler";
        } else {
            return null;
        }
        return ShareBoard.createSnsPlatform(
            keyword, platformName, drawableNameUn, drawableNameP, 0
        );
    }


    /**
     * The loading view is shown here as well as in the board listener, so it is already visible
     * before the thread starts.
     */
    private fun getBitmapAndShare(platfrom: String) {
        showLoading()
        // 根据视频第十秒的帧
        Thread(object : Runnable {
            override fun run() {
                //记得todo权限动态申请
                val mmr = MediaMetadataRetriever()
                // getFrameAtTime takes microseconds, so 10000000 asks for the frame at 10 s;
                // OPTION_CLOSEST_SYNC returns the nearest sync frame instead of decoding an exact
                // one. This runs on a plain thread because setDataSource on a network URL blocks.
                // A video that can't be read, or has no frame there, gives null.
                val frame = try {
                    mmr.setDataSource(videoUrl, HashMap<String, String>())
                    mmr.getFrameAtTime(10000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                } catch (e: Exception) {
                    null
                } finally {
                    mmr.release()
                }
                // Runs on the worker thread; a null frame is passed on and handled by the fallback
                // in createBitmapAndShare.
                createBitmapAndShare(platfrom, frame)
            }
        }).start()
    }



    /**
     * Scales both sides by 0.25, so a 1920×1080 frame becomes 480×270, then encodes it as JPEG at
     * quality 80. A null bitmap makes bitmap!! throw inside create, which routes to onError and
     * its logo fallback.
     */
    private fun createBitmapAndShare(platfrom: String,bitmap: Bitmap?) {
        Observable.create<ByteArray> {
            val matrix = Matrix()
            matrix.setScale(0.25f, 0.25f)
            val bitmapFinal =
                Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val byteArrayOutputStream = ByteArrayOutputStream()
            // 将bitmap压缩成JPG并把数据存放到字节输出流中
            bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
            it.onNext(byteArrayOutputStream.toByteArray())
            // toByteArray has already copied the encoded bytes, so the scaled bitmap can be
            // recycled right after they are emitted.
            bitmapFinal.recycle()
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ByteArray> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ByteArray) {
                    // Passes the JPEG bytes to BitmapUtils.compressBitmapBytes2TargetSize with
                    // 1024 * 32 = 32768 and decodes whatever comes back for the share image.
                    val bytes = BitmapUtils.compressBitmapBytes2TargetSize(t, 1024 * 32)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    val shareParams = ShareParams()
                    shareParams.setShareType(5)
                    shareParams.setTitle(title)
                    shareParams.setText(subhead)
                    shareParams.setText("")
                    shareParams.setUrl(videoUrl)//微信分享视频，此句必填
                    // If the bytes do not decode, the logo copied by Utils.copyResurces is shared
                    // instead; if no file comes back, no image is set at all.
                    if (bitmap == null) {
                        val file = Utils.copyResurces("logo.png", "logo_temp.png", 0)
                        if (file != null) {
                            shareParams.setImagePath(file.absolutePath)
                        }
                    } else {
                        shareParams.setImageData(bitmap)
                    }
                    JShareInterface.share(platfrom, shareParams, mShareListener);
                    // The loading view is hidden right after share is called, and mShareListener
                    // hides it again when the result arrives.
                    hideLoading()
                }

                // Any failure in scaling or encoding, or no frame, still shares the video, using the
                // copied logo as its image.
                override fun onError(e: Throwable) {
                    val shareParams = ShareParams()
                    shareParams.setShareType(5)
                    shareParams.setTitle(title)
                    shareParams.setText(subhead)
                    shareParams.setText("")
                    shareParams.setUrl(videoUrl)//微信分享视频，此句必填
                    val file = Utils.copyResurces("logo.png", "logo_temp.png", 0)
                    if (file != null) {
                        shareParams.setImagePath(file.absolutePath)
                    }
                    JShareInterface.share(platfrom, shareParams, mShareListener);
                    hideLoading()
                }

                override fun onComplete() {
                }

            })

    }

    /**
     * An empty override, so the base class's translucent status step does nothing for this
     * activity.
     */
    override fun setTranslucentStatus() {}

}
