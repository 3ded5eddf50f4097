package com.flqy.baselibrary.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.flqy.baselibrary.BaseApp;

/**
 * Stand-in for the private base library's toast helper: a short toast in the middle of the screen.
 */
public class T {

    public static void centerToast(String text) {
        Toast toast = Toast.makeText(BaseApp.getBaseApp(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
