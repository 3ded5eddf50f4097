package com.zallavio.chengjiao.ui.system;

import android.graphics.Color;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J28 (salesman app): a scanned "US…" code binds through user/bindRelation, a "CJ…" code through
 * user/bindCounselor, then "扫描成功".
 */
public class ScanActivityTest extends AppTestBase {

    /** Opens the scanner as the My tab's scan icon does and shows the camera a QR code of text. */
    private void scan(String text) {
        ScanActivity activity = launch(ScanActivity.class);
        ZXingView view = activity.findViewById(R.id.zxingview);
        view.decodeFrame(QRCodeEncoder.syncEncodeQRCode(text, 300, Color.BLACK, null));
        assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private String counselorOf(String userId) {
        return ApiFactory.getApiService().getUserInfoById(userId).blockingFirst().getData().getCounselorId();
    }

    @Test
    public void customerAndCounselorCodesBind() {
        signIn("13900000002", true);
        scan("CJ0001");
        scan("US0001");
        waitFor(() -> "CJ0002".equals(counselorOf("US0001")));
        // both binds answered without an error toast
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownCodesAreRefusedByTheirOwnEndpoint() {
        signIn("13900000002", true);
        scan("US9999");
        waitForToast("二维码对应的用户不存在");
        scan("CJ9999");
        waitForToast("顾问不存在");
    }
}
