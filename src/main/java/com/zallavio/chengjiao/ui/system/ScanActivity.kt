/*
 * Scans a QR code with the camera and binds the scanned code to the logged-in store user through
 * the presenter. The camera previews and recognises codes from onStart to onStop, and the scan
 * view is released in onDestroy. A successful scan vibrates, picks a bind call from the code's
 * prefix, shows a toast and closes the screen. The presenter's response callbacks also call
 * finish.
 */
package com.zallavio.chengjiao.ui.system

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Vibrator

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.constract.ScanContract
import com.zallavio.chengjiao.presenter.impl.ScanPresenter
import com.zallavio.chengjiao.utils.APPLogger

import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : BaseActivity<ScanPresenter>(), ScanContract.View, QRCodeView.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        zxingview.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        zxingview.startCamera() // 打开后置摄像头开始预览，但是并未开始识别

        zxingview.startSpotAndShowRect() // 显示扫描框，并开始识别
    }

    override fun onStop() {
        zxingview.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        zxingview.onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    /**
     * 处理扫描结果
     */
    override fun onScanQRCodeSuccess(result: String?) {
        APPLogger.e("kzg", "**************onScanQRCodeSuccess：$result")
        vibrate()
        // A null result becomes an empty string, which matches neither prefix. In that case no
        // bind request is sent, but the toast and finish still run.
        bind(result ?: "")
        T.centerToast("扫描成功")
        // finish() runs right after the bind request is sent, without waiting for its response.
        finish()
    }

    /**
     * 接收环境光亮度的回调
     *
     * @param isDark 是否光线是否过暗
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // The darkness hint is appended only once while the scene is dark. When light returns,
        // substring(0, index) cuts off the hint and any text that follows it, which restores the
        // tip that was there before.
        val tipText = zxingview.scanBoxView.tipText
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zxingview.scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                val index = tipText.indexOf(ambientBrightnessTip)
                zxingview.scanBoxView.tipText = tipText.substring(0, index)
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        T.centerToast("打开相机出错")
    }

    /**
     * 震动
     */
    @SuppressLint("MissingPermission")
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    private fun bind(userId: String) {
        // Codes starting with "US" bind a key user and codes starting with "CJ" bind a salesman.
        // Each call pairs the whole scanned code with the current store login's userId, and any
        // other prefix is ignored.
        if (userId.startsWith("US")) {
            //客户码
            val user: User = User.get()
            mPresenter.bindKeyUser(
                userId,
                user.storeLoginInfo.userId
            )
        } else if (userId.startsWith("CJ")) {
            //业务员
            val user: User = User.get()
            mPresenter.bindSalesman(
                userId,
                user.storeLoginInfo.userId
            )
        }

    }

    // Both bind responses only close the screen, which may already be finishing after the scan.
    override fun onBindKeyUserResponse() {
        finish()
    }

    override fun onBindSalesmanResponse() {
        finish()
    }


}
