package com.zallavio.chengjiao.callback;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A layout listener that tells when the soft keyboard opens or closes over the view's window: it
 * counts as open while the visible frame ends above two thirds of the window's height.
 */
public class OnKeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View view;
    private OnChangeListener listener;
    private boolean showing;

    public OnKeyboardChangeListener(View view, OnChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        boolean show = view.getRootView().getHeight() * 2 / 3 > rect.bottom;
        if (show == showing) {
            return;
        }
        showing = show;
        if (show) {
            listener.onKeyboardShow();
        } else {
            listener.onKeyboardHidden();
        }
    }

    public interface OnChangeListener {
        void onKeyboardHidden();

        void onKeyboardShow();
    }
}
