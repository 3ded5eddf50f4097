package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for JiGuang's JVerification SDK (one-step sign-in through the carrier, a remote
 * service): the device's own number, read from TelephonyManager, is the proof. With a number the
 * listener hears 6000 and the token "jv-" + number, which the app's server resolves to that phone;
 * without one (no SIM number, or no permission to read it) it hears 6001. Answers come on the main
 * thread.
 */
public class JVerificationInterface {

    private static final String TAG = "JVerification";
    private static final int CODE_LOGIN_SUCCESS = 6000;
    private static final int CODE_LOGIN_FAILED = 6001;

    private static boolean debug;
    private static JVerifyUIConfig portraitConfig;
    private static JVerifyUIConfig landscapeConfig;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init");
        }
    }

    /** The look of the sign-in page in portrait and landscape. */
    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public static void loginAuth(Context context, final VerifyListener listener) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        try {
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            // Without the phone permission the number can't be read, as with no SIM.
        }
        final int code;
        final String content;
        if (TextUtils.isEmpty(number)) {
            code = CODE_LOGIN_FAILED;
            content = "no phone number";
        } else {
            code = CODE_LOGIN_SUCCESS;
            // The carrier knows the national number: "+86 138..." becomes "138...".
            String digits = number.replaceAll("\\D", "");
            if (digits.length() == 13 && digits.startsWith("86")) {
                digits = digits.substring(2);
            }
            content = "jv-" + digits;
        }
        final String operator = tm.getSimOperatorName();
        if (debug) {
            Log.d(TAG, "loginAuth: " + code);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, content, operator));
    }
}
