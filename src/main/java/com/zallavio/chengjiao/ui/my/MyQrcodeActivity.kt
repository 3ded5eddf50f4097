/*
 * Reads the qrCodeContent extra, encodes it on a background thread into a square bitmap with the
 * app logo drawn into it, then shows that bitmap in the screen's image view. If the encoder
 * returns no bitmap, a failure toast is shown instead. Layout and title are set before the task
 * starts, so the view already exists when the result arrives.
 */
package com.zallavio.chengjiao.ui.my

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.constract.MyQrcodeContract
import com.zallavio.chengjiao.presenter.impl.MyQrcodePresenter

/**
 * Shows qrCodeContent (the invite link MyFragment gives) as a large QR code.
 */
class MyQrcodeActivity : AppBarActivity<MyQrcodePresenter>(), MyQrcodeContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qrcode)
        setTitle("我的二维码")
        // A missing extra becomes an empty string rather than null, so the encoder always receives
        // a String.
        val content = intent.getStringExtra("qrCodeContent") ?: ""
        // Encoding with the logo is too slow for the main thread, as in MyFragment
        object : AsyncTask<Void, Void, Bitmap>() {
            override fun doInBackground(vararg params: Void?): Bitmap? {
                val logo = BitmapFactory.decodeResource(resources, R.drawable.logo)
                // The side length is 260 dp in this screen's pixels, e.g. 780 px at density 3.
                return QRCodeEncoder.syncEncodeQRCode(content, BGAQRCodeUtil.dp2px(context, 260f), Color.BLACK, logo)
            }

            override fun onPostExecute(result: Bitmap?) {
                // onPostExecute runs on the main thread, so the view can be touched here.
                if (result != null) findViewById<ImageView>(R.id.iv_my_qrcode_code).setImageBitmap(result)
                else T.centerToast("生成二维码失败")
            }
        }.execute()
    }
}
