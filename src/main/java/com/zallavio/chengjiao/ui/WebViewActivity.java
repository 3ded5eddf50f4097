/*
 * Shows a web page in a WebView under a top bar with close, collect and share buttons, configured
 * from the starting intent's extras. onCreate reads the type first, then initView settles the
 * address and which buttons show, and initAction wires the clicks. Collecting sends the address's
 * path after the server prefix to the API. Sharing opens a board limited to WeChat targets,
 * fetches a thumbnail off the main thread and hands the page to JShareInterface, with a bundled
 * logo as the fallback image. Share errors and cancels reach the user as toasts through a handler
 * that destroy detaches.
 */
package com.zallavio.chengjiao.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.flqy.baselibrary.utils.T;
import com.gyf.immersionbar.ImmersionBar;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.api.ApiResponse;
import com.zallavio.chengjiao.base.BaseActivity;
import com.zallavio.chengjiao.network.SchedulersCompat;
import com.zallavio.chengjiao.presenter.LoadingViewObserver;
import com.zallavio.chengjiao.uitool.ShareBoard;
import com.zallavio.chengjiao.uitool.ShareBoardlistener;
import com.zallavio.chengjiao.uitool.SnsPlatform;
import com.zallavio.chengjiao.utils.APPLogger;
import com.zallavio.chengjiao.utils.BitmapUtils;
import com.zallavio.chengjiao.utils.StatusBarUtils;
import com.zallavio.chengjiao.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private WebView webviewWv;
    private ImageView ivClose;
    private TextView ivCollection;
    private TextView ivShare;
    /**
     * Thumbnail address for shares, read when a board target is clicked; initView overwrites it
     * with the extra, which may be null.
     */
    private String shareImgUrl = "";
    /**
     * load_url ends up as the address actually loaded and shared, with the server prefix added in
     * most cases; collection relies on that prefix to get the path back.
     */
    private String load_url, title, id;
    /**
     * Intent type, 0 when absent; the three negative constants below hide buttons, and any value
     * is also sent as the collection type.
     */
    private int type = 0;
    /**
     * True when opened from the collection list, so the collect button only reports that the page
     * is already collected.
     */
    private boolean isFromCollection = false;
    public static int NO_COLLECTION_TYPE = -1;
    public static int NO_SHARE_TYPE = -2;
    public static int NO_SHARE_COLLECTION_TYPE = -3;
    private RelativeLayout topView;
    private LinearLayout llShareAndCollection;

    private ShareBoard mShareBoard = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.themeColor)
                .init();

        // Read before initView because initView uses type to decide which buttons are hidden and
        // whether the address gets a prefix.
        type = getIntent().getIntExtra("type", 0);
        topView = (RelativeLayout) findViewById(R.id.rl_webview_top);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        // Pushes the bar below the status bar, since ImmersionBar lets the layout reach the top of
        // the screen.
        lp.topMargin = StatusBarUtils.getStatusBarHeight(this);
        topView.setLayoutParams(lp);

        initView();
        initAction();
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.iv_webview_close);
        webviewWv = (WebView) findViewById(R.id.webview_wv);
        ivCollection = (TextView) findViewById(R.id.iv_webview_collect);
        ivShare = (TextView) findViewById(R.id.iv_webview_share);
        llShareAndCollection = (LinearLayout) findViewById(R.id.ll_share_and_collection);
        load_url = getIntent().getStringExtra("load_url");
        if (null != load_url) {
            // Office viewer pages and the no-collection type skip the prefix step and only lose
            // the collect button; otherwise a relative address such as "a/b.html" becomes
            // Constants.SERVER_URL + "a/b.html".
            if (load_url.startsWith("https://view.officeapps.live") || type == NO_COLLECTION_TYPE) {
                ivCollection.setVisibility(View.GONE);
            } else if (!load_url.startsWith(Constants.SERVER_URL)) {
                load_url = Constants.SERVER_URL + load_url;
            }
            if (type == NO_SHARE_TYPE) {
                ivShare.setVisibility(View.GONE);
            }
            if (type == NO_SHARE_COLLECTION_TYPE) {
                // Hides the whole button row, covering both share and collect at once.
                llShareAndCollection.setVisibility(View.GONE);
            }
        }
        APPLogger.e("kzg", "**********************webViewActicity:" + load_url);
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        shareImgUrl = getIntent().getStringExtra("shareImgUrl");
        APPLogger.e("kzg", "**********************webViewActicity shareImgUrl:" + shareImgUrl);
        isFromCollection = getIntent().getBooleanExtra("isFromCollection", false);
        // With no address the WebView is neither configured nor loaded and stays blank.
        if (!TextUtils.isEmpty(load_url)) {
            WebSettings webSettings = webviewWv.getSettings();
            //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
            webSettings.setJavaScriptEnabled(true);
            //设置为UTF-8
            webviewWv.getSettings().setDefaultTextEncodingName("UTF-8");
            //缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //允许JS自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //支持viewport
            webSettings.setUseWideViewPort(true);
            //自适应屏幕
            webSettings.setLoadWithOverviewMode(true);
            //设置是否允许变焦
            webSettings.setSupportZoom(true);
            //设置是否显示zoom控件
            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom works through the built-in controls while their on-screen buttons stay
            // hidden.
            webSettings.setDisplayZoomControls(false);
            webviewWv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    super.onReceivedTitle(view, pageTitle);
                }
            });

            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to an outside browser.
            webviewWv.setWebViewClient(new WebViewClient());
            //加载传入的链接
            webviewWv.loadUrl(load_url);

        }
    }

    private void initAction() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is tracked after a successful collect, so only the intent flag blocks a
                // repeat request.
                if (isFromCollection) {
                    T.centerToast("已经收藏");
                } else {
                    collection();
                }
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBroadView();
            }
        });
    }

    private void collection() {
        Map<String, Object> map = new HashMap<>();
        // Salesman builds identify the user by counselor id, other builds by user id.
        String userId = Constants.isSalesman ? User.get().getStoreLoginInfo().getCounselorId() : User.get().getStoreLoginInfo().getUserId();

        // This recovers the relative path that was passed in. For example, "a/b.html" becomes
        // prefix + "a/b.html", the split gives ["", "a/b.html"], and index 1 is sent as the
        // collected content. A missing or empty address has no path, and nothing is collected.
        String[]  sourceStrArray = load_url == null ? new String[0] : load_url.split(Constants.SERVER_URL);
        if (sourceStrArray.length < 2) {
            return;
        }
        APPLogger.e("kzg", "**********************collction  webView:" + sourceStrArray[1]);

        // The request carries the user, the intent type, title and id, and the relative path as
        // content.
        map.put("userId", userId);
        map.put("type", type);
        map.put("title", title);
        map.put("content", sourceStrArray[1]);
        map.put("collectId", id);

        ApiFactory.getApiService()
                .addCollection(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(new LoadingViewObserver<ApiResponse>(WebViewActivity.this) {
                    @Override
                    protected void onNextInActive(ApiResponse value) {
                        // Shown only on a successful response; loading display and errors are left
                        // to LoadingViewObserver.
                        T.centerToast("收藏成功");
                    }
                });
    }

    @Override
    public void destroy() {

        // Clearing and nulling the handler makes the share listener's null checks skip toasts that
        // would arrive after teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (webviewWv != null) {
            ViewParent parent = webviewWv.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webviewWv);
            }
            // 停止加载webview
            webviewWv.stopLoading();
            webviewWv.getSettings().setJavaScriptEnabled(false);
            webviewWv.clearHistory();
            webviewWv.clearView();
            webviewWv.removeAllViews();

            // Any failure while destroying the WebView is swallowed so teardown of the activity
            // continues.
            try {
                webviewWv.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and frees the handler and WebView.
        destroy();
    }

    private void showBroadView() {
        // The board is built once and reused, so later clicks only show it again.
        if (null == mShareBoard) {
            mShareBoard = new ShareBoard(this);
            final List<String> platformList = JShareInterface.getPlatformList();
            if (platformList != null) {
                SnsPlatform snsPlatform;
                for (String platformName : platformList) {
                    // Platforms other than the two WeChat targets give null and are left off the
                    // board.
                    snsPlatform = createSnsPlatform(platformName);
                    if (snsPlatform != null) {
                        mShareBoard.addPlatform(snsPlatform);
                    }
                }
            }
            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }
        mShareBoard.show();
    }

    /**
     * Maps a JShare platform name to the board entry's label key, keyword and icon names, with
     * index 0 for both supported targets; any other name gives null.
     */
    public static SnsPlatform createSnsPlatform(String platform) {
        String mKeyword;
        String mShowWord;
        String mIcon;
        String mGrayIcon;
        int mIndex;
        if (platform.equals(Wechat.Name)) {
            mShowWord = "jiguang_socialize_text_weixin_key";
            mKeyword = Wechat.Name;
            mIcon = "share_wechat_ico";
            mGrayIcon = "share_wechat_ico";
            mIndex = 0;
        } else if (platform.equals(WechatMoments.Name)) {
            mShowWord = "jiguang_socialize_text_weixin_circle_key";
            mKeyword = WechatMoments.Name;
            mIcon = "share_wechat_criler";
            mGrayIcon = "share_wechat_criler";
            mIndex = 0;
        } else {
            return null;
        }
        return ShareBoard.createSnsPlatform(mShowWord, mKeyword, mIcon, mGrayIcon, mIndex);

    }

    /**
     * Reads shareImgUrl at click time, so the value set in initView is the one used.
     */
    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, final String platform) {
            APPLogger.e("kzg", "**********************shareImgUrl  22:" + shareImgUrl);
            createBitmapAndShare(platform, shareImgUrl);
        }
    };

    /**
     * Shows loading, downloads and encodes the thumbnail on an IO thread, then shares on the main
     * thread; every path through onNext and onError calls hideLoading after the share call.
     */
    private void createBitmapAndShare(final String platform, final String url) {
        showLoading();

        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                Bitmap bitmap = null;
                ByteArrayOutputStream os = null;
                byte[] bytes = null;
                try {
                    // submit().get() blocks until Glide delivers a bitmap fitted to 150 by 150,
                    // which is why this runs on Schedulers.io().
                    bitmap = Glide.with(WebViewActivity.this).asBitmap().load(url).submit(150, 150).get();
                    os = new ByteArrayOutputStream();
                    // Quality 100 keeps the JPEG large; onNext shrinks it afterwards to the size
                    // limit.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    bytes = os.toByteArray();
                    // The bitmap is recycled once its bytes are copied, since only the bytes leave
                    // this method.
                    bitmap.recycle();
                    emitter.onNext(bytes);
                    emitter.onComplete();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                    if (null != os) {
                        os.close();
                    }
                    // Any load or encode failure becomes an error, which shares with the logo
                    // image instead.
                    emitter.onError(new Throwable("下载略缩图失败"));
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<byte[]>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(byte[] value) {
                Bitmap bitmap = null;
                if (value != null) {
                    // 最大32k
                    value = BitmapUtils.compressBitmapBytes2TargetSize(value, 32 * 1024);
                    bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
                }
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(3);
                shareParams.setTitle(Constants.isSalesman ? "海豚应答" : "橙蕉问问");
                shareParams.setText(title);

                // The loaded address, prefix included, is the link that gets shared.
                shareParams.setUrl(load_url);
                if (bitmap == null) {
                    // With no thumbnail, the bundled logo is copied to a file and its path is
                    // shared; if the copy fails the share goes out with no image.
                    File f = Utils.copyResurces("logo.png", "logo_temp.png", 0);
                    if (f != null) {
                        shareParams.setImagePath(f.getAbsolutePath());
                    }
                } else {
                    shareParams.setImageData(bitmap);
                }

                JShareInterface.share(platform, shareParams, mShareListener);
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Builds the same share as onNext, always using the logo file as its image.
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(3);
                shareParams.setTitle(Constants.isSalesman ? "海豚应答" : "橙蕉问问");
                shareParams.setText(title);
                shareParams.setUrl(load_url);
                File f = Utils.copyResurces("logo.png", "logo_temp.png", 0);
                if (f != null) {
                    shareParams.setImagePath(f.getAbsolutePath());
                }
                JShareInterface.share(platform, shareParams, mShareListener);
                hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Created while the activity is constructed, so it belongs to the main thread and its toasts
     * show there whatever thread a share callback runs on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message carries its toast text in obj.
            T.centerToast((String) msg.obj);
        }


    };

    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
            // The failure toast includes the error code and throwable message to make failed
            // shares traceable.
            Logger.e("kzg", "error:" + errorCode + ",msg:" + throwable);
            // After destroy the handler is null and the failure is only logged.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享失败:" + throwable.getMessage() + "---" + errorCode;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // A canceled share shows a toast unless the activity has already been destroyed.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };
}
