/*
 * Gives My tab tests a signed-in app. myTab(phone, counselor) signs in and then calls myTab(),
 * which launches the welcome screen, takes the MainActivity it starts and switches to the My tab.
 * tile builds on that and returns whatever screen a tile opens. find and qrText let tests reach
 * views inside dialogs and read the text encoded in QR images.
 */
package com.zallavio.chengjiao.ui.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WelcomeActivity;

/** Starts the app signed in and opens the My tab and its tiles. */
public abstract class MyTabTestBase extends AppTestBase {

    protected MainActivity myTab(String phone, boolean counselor) {
        signIn(phone, counselor);
        return myTab();
    }

    /** The My tab of the app started with the stored login. */
    protected MainActivity myTab() {
        // With a login stored, the welcome screen must start MainActivity next, so the cast is not
        // checked.
        launch(WelcomeActivity.class);
        MainActivity main = (MainActivity) next();
        main.findViewById(R.id.tv_main_tab_my).performClick();
        idle();
        return main;
    }

    protected Activity tile(String phone, boolean counselor, int id) {
        myTab(phone, counselor).findViewById(id).performClick();
        return next();
    }

    /**
     * Depth-first search that returns the first view that is of class cls and, when text is not
     * null, has exactly that text; a text match needs cls to be TextView or a subclass. Returns
     * null when nothing matches.
     */
    protected static <V extends View> V find(View root, Class<V> cls, String text) {
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        // For a view that is not a group, the loop condition fails at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), cls, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the QR code the view shows, once it shows one. */
    protected String qrText(ImageView view) throws Exception {
        // Waits, because the code bitmap may be set only after an asynchronous step.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing turns the ARGB pixels into luminance, binarizes them and decodes. It throws when
        // no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
