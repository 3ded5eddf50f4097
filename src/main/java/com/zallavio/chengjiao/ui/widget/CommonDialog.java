/*
 * Builds a dialog from a fixed layout with an optional title, a content text and confirm and
 * cancel buttons. The constructors inflate the layout, look up the views and wire both button
 * clicks, so the setters only relabel or restyle views that already exist. Confirm dismisses the
 * dialog and then calls its listener. Cancel calls its listener first and then cancels the dialog.
 * Each listener is optional and can be set at any time before the click.
 */
package com.zallavio.chengjiao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.flqy.baselibrary.utils.L;
import com.flqy.baselibrary.utils.ViewUtils;
import com.zallavio.chengjiao.R;

public class CommonDialog extends AppCompatDialog {
    private OnPositiveButtonClickListener onPositiveButtonClickListener;
    private OnCancelButtonClickListener onCancelButtonClickListener;

    private TextView contentView;

    private TextView titleView;

    private Button confirm;

    private Button cancel;
    private View divider;

    public interface OnPositiveButtonClickListener {
        void onClick(Dialog dialog);
    }

    public interface OnCancelButtonClickListener {
        void onClick(Dialog dialog);
    }

    public CommonDialog(Context context, int content) {
        // Looks up the string resource id and delegates to the CharSequence constructor.
        this(context, context.getString(content));
    }

    public CommonDialog(Context context) {
        // Passes null content, so the content view starts with no text until setContent is called.
        this(context, null);
    }

    public CommonDialog(Context context, CharSequence content) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_common);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        divider = findViewById(R.id.divider);
        contentView.setText(content);
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        ViewUtils.setOnClickListener(confirm, v -> {
            // Confirm closes through dismiss rather than cancel, so any Dialog cancel listener is
            // not triggered on this path.
            dismiss();
            L.i("Dialog", "confirm:");
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(CommonDialog.this);
            }
        });

        ViewUtils.setOnClickListener(cancel, v -> {
            L.i("Dialog", "cancel:");
            if (onCancelButtonClickListener != null) {
                onCancelButtonClickListener.onClick(CommonDialog.this);
            }
            // cancel() runs after the custom listener and, unlike the confirm path, also fires any
            // Dialog cancel listener.
            cancel();
        });
    }

    /**
     * Overloads Dialog.setTitle for String arguments only. A CharSequence or resource id argument
     * goes to the inherited methods and leaves titleView unchanged.
     */
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setContent(int content) {
        contentView.setText(content);
    }

    public void setLeftContentStyle() {
        contentView.setGravity(Gravity.LEFT);
    }

    public void setIvSignImage(int imgSrc) {
    }

    public void setConfirmStyle(boolean isOne) {
        // Single-button mode hides cancel and its divider. The confirm background is swapped only
        // on API 21 and above, and switching back to two buttons does not restore the old
        // background.
        if (isOne) {
            cancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                confirm.setBackgroundResource(R.drawable.btn_dialog_common);
            }
        } else {
            cancel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setPositiveButtonText(String text) {
        confirm.setText(text);
    }

    public void setPositiveButtonTextColor(int color) {
        confirm.setTextColor(color);
    }

    public void setPositiveButtonText(int resId) {
        confirm.setText(resId);
    }

    public void setCancelButtonText(String text) {
        cancel.setText(text);
    }

    public void setOnPositiveButtonClickListener(
            OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void setOnCancelButtonClickListener(
            OnCancelButtonClickListener onCancelButtonClickListener) {
        this.onCancelButtonClickListener = onCancelButtonClickListener;
    }
}
