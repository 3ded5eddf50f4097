/*
 * Every value is only stored: nothing in this stub reads the values back, unlike JVerification,
 * which lays its carrier sign-in page out from them.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JiGuang's JVerification SDK: the look of the sign-in page, as the app builds it.
 * The stand-in shows no page, so the values are only kept.
 */
public class JVerifyUIConfig {

    int sloganTextColor;
    int logoOffsetY;
    int numFieldOffsetY;
    int privacyCheckboxSize;
    int numberColor;
    int logBtnTextColor;
    int logBtnOffsetY;
    int logBtnWidth;
    int logBtnHeight;
    int privacyTextSize;
    int sloganOffsetY;
    int privacyOffsetY;
    int numberSize;
    boolean privacyState;
    boolean navHidden;
    boolean privacyCheckboxHidden;
    boolean privacyTextCenterGravity;
    boolean statusBarHidden;
    boolean logoHidden;
    String logoImgPath;
    String checkedImgPath;
    String uncheckedImgPath;
    String logBtnImgPath;
    String logBtnText;
    int appPrivacyBaseColor;
    int appPrivacyColor;
    String appPrivacyOneName;
    String appPrivacyOneUrl;
    String appPrivacyTwoName;
    String appPrivacyTwoUrl;
    String[] privacyText;
    boolean hintToastEnabled;
    Toast hintToast;
    int dialogWidth;
    int dialogHeight;
    int dialogOffsetX;
    int dialogOffsetY;
    boolean dialogBottom;
    final List<CustomView> customViews = new ArrayList<>();
    final List<CustomView> navControlViews = new ArrayList<>();

    /** A view the app adds to the page; finish closes the page when it is tapped. */
    static class CustomView {
        final View view;
        final boolean finish;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finish, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finish = finish;
            this.callback = callback;
        }
    }

    public static class Builder {

        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setSloganTextColor(int sloganTextColor) {
            config.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            config.logoOffsetY = logoOffsetY;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            config.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setPrivacyCheckboxSize(int privacyCheckboxSize) {
            config.privacyCheckboxSize = privacyCheckboxSize;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            config.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            config.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            config.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            config.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            config.privacyTextSize = privacyTextSize;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            config.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setPrivacyOffsetY(int privacyOffsetY) {
            config.privacyOffsetY = privacyOffsetY;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            config.numberSize = numberSize;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            config.privacyState = privacyState;
            return this;
        }

        public Builder setNavHidden(boolean navHidden) {
            config.navHidden = navHidden;
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean privacyCheckboxHidden) {
            config.privacyCheckboxHidden = privacyCheckboxHidden;
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean privacyTextCenterGravity) {
            config.privacyTextCenterGravity = privacyTextCenterGravity;
            return this;
        }

        public Builder setStatusBarHidden(boolean statusBarHidden) {
            config.statusBarHidden = statusBarHidden;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            config.logoHidden = logoHidden;
            return this;
        }

        public Builder setLogoImgPath(String logoImgPath) {
            config.logoImgPath = logoImgPath;
            return this;
        }

        public Builder setCheckedImgPath(String checkedImgPath) {
            config.checkedImgPath = checkedImgPath;
            return this;
        }

        public Builder setUncheckedImgPath(String uncheckedImgPath) {
            config.uncheckedImgPath = uncheckedImgPath;
            return this;
        }

        public Builder setLogBtnImgPath(String logBtnImgPath) {
            config.logBtnImgPath = logBtnImgPath;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        /** Colours of the privacy text and of its links. */
        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.appPrivacyBaseColor = baseColor;
            config.appPrivacyColor = linkColor;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.appPrivacyOneName = name;
            config.appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.appPrivacyTwoName = name;
            config.appPrivacyTwoUrl = url;
            return this;
        }

        /** The privacy sentence: the text before, between and after the agreement links. */
        public Builder setPrivacyText(String start, String separator1, String separator2, String end) {
            config.privacyText = new String[]{start, separator1, separator2, end};
            return this;
        }

        /** The toast shown when signing in with the agreement unticked. */
        public Builder enableHintToast(boolean enable, Toast toast) {
            // The toast is kept but never shown, since this stub has no sign-in page or agreement
            // checkbox.
            config.hintToastEnabled = enable;
            config.hintToast = toast;
            return this;
        }

        /** Shows the page as a dialog of that size (dp) and offset. */
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            // No dialog is drawn from these values, whereas JVerification uses them to show its
            // sign-in page as a dialog.
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogOffsetX = offsetX;
            config.dialogOffsetY = offsetY;
            config.dialogBottom = isBottom;
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            // The view is only kept in customViews: no page adds it, so its callback never runs
            // and finish closes nothing, unlike JVerification, which places it on the sign-in page
            // and calls back on a tap.
            config.customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            // Nav views are stored with finish false; like custom views, none is shown and no tap
            // reaches the callback.
            config.navControlViews.add(new CustomView(view, false, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
