package com.zallavio.chengjiao.ui.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * J21: the QR screen shows the content it is given as a QR code.
 */
public class MyQrcodeActivityTest extends AppTestBase {

    /** The text of the QR code an image view shows. */
    static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsTheContentAsQrCode() throws Exception {
        signIn("13800000001", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQrcodeActivity.class)
                .putExtra("qrCodeContent", "http://popularize.example?inviteId=US0001");
        MyQrcodeActivity screen = launch(MyQrcodeActivity.class, intent);
        ImageView code = screen.findViewById(R.id.iv_my_qrcode_code);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("http://popularize.example?inviteId=US0001", qrText(code));
    }
}
