package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for JiGuang's JVerification SDK: a tap on a view the app adds to the sign-in page.
 */
public interface JVerifyUIClickCallback {

    void onClicked(Context context, View view);
}
