/*
 * Builds the whole layout in onCreate from the constructor's values. A title or content that is
 * empty is left out. The EditText exists only when an input listener is given, and setupWindow and
 * onShow use it to bring up the keyboard.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * Stand-in for XPopup's confirm and input-confirm popups: title, content, an optional EditText and
 * cancel / confirm buttons, built in code.
 */
class ConfirmPopupView extends BasePopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence inputContent;
    private final CharSequence hint;
    private final OnConfirmListener confirmListener;
    private final OnInputConfirmListener inputListener;
    private final boolean autoDismiss;
    private final boolean autoOpenSoftInput;
    private final SimpleCallback callback;
    private EditText editText;

    ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence inputContent,
                     CharSequence hint, OnConfirmListener confirmListener, OnInputConfirmListener inputListener,
                     boolean autoDismiss, boolean autoOpenSoftInput, SimpleCallback callback) {
        super(context);
        this.title = title;
        this.content = content;
        this.inputContent = inputContent;
        this.hint = hint;
        this.confirmListener = confirmListener;
        this.inputListener = inputListener;
        this.autoDismiss = autoDismiss;
        this.autoOpenSoftInput = autoOpenSoftInput;
        this.callback = callback;
    }

    @Override
    protected void onCreate() {
        Context context = getContext();
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, dp(8));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setTextColor(Color.DKGRAY);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            contentView.setPadding(0, dp(12), 0, 0);
            root.addView(contentView);
        }
        if (inputListener != null) {
            editText = new EditText(context);
            editText.setSingleLine(true);
            if (inputContent != null) {
                editText.setText(inputContent);
                editText.setSelection(editText.getText().length());
            }
            editText.setHint(hint);
            root.addView(editText);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(12), 0, 0);
        TextView cancel = button("取消", Color.GRAY);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The confirm colour here is a fixed orange. XPopup's own confirm popup colours this
        // button with XPopup's configurable primary colour.
        TextView confirm = button("确定", Color.parseColor("#FD6700"));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onConfirm(editText.getText().toString());
                } else if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        addView(root);
    }

    @Override
    protected void setupWindow(Window window) {
        super.setupWindow(window);
        if (editText != null && autoOpenSoftInput) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onShow() {
        if (editText != null && autoOpenSoftInput) {
            editText.requestFocus();
        }
        if (callback != null) {
            callback.onShow(this);
        }
    }

    @Override
    protected void onDismiss() {
        if (callback != null) {
            callback.onDismiss(this);
        }
    }

    private TextView button(String text, int color) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setPadding(dp(16), dp(10), dp(16), dp(10));
        return b;
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
