package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

/** Stand-in for XPopup: a builder of confirm and input popups shown as Android dialogs. */
public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean autoDismiss = true;
        private boolean autoOpenSoftInput;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        /** The dialog draws nothing over the status bar, so there is no shadow to switch. */
        public Builder hasStatusBarShadow(boolean hasShadow) {
            return this;
        }

        /** A dismissed dialog holds nothing to release, so this is accepted as is. */
        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            this.autoOpenSoftInput = open;
            return this;
        }

        /** Whether confirming closes the popup (default true). */
        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener listener) {
            return new ConfirmPopupView(context, title, content, null, null, listener, null,
                    autoDismiss, autoOpenSoftInput, callback);
        }

        public BasePopupView asInputConfirm(CharSequence title, CharSequence content, OnInputConfirmListener listener) {
            return asInputConfirm(title, content, null, null, listener);
        }

        public BasePopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                            CharSequence hint, OnInputConfirmListener listener) {
            return new ConfirmPopupView(context, title, content, inputContent, hint, null, listener,
                    autoDismiss, autoOpenSoftInput, callback);
        }
    }
}
