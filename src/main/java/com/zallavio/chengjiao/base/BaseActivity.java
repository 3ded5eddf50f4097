/*
 * Common base of the app's screens. onCreate puts the screen in ActivityCollector, registers it on
 * EventBus, creates and attaches its presenter, and builds one loading dialog. onDestroy undoes
 * these steps. Subclasses must call super.onCreate before they use mPresenter or expect events. A
 * FINISH_ALL close event finishes each live screen except those whose class names appear in
 * ignoreClass. The class also offers navigation helpers with a slide-in animation, a double-click
 * check and keyboard hiding.
 */
package com.zallavio.chengjiao.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.flqy.baselibrary.utils.ViewUtils;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.comment.Events;
import com.zallavio.chengjiao.presenter.BasePresenter;
import com.zallavio.chengjiao.presenter.BaseView;
import com.zallavio.chengjiao.presenter.PresenterFactory;
import com.zallavio.chengjiao.ui.widget.LoadingDialog;
import com.zallavio.chengjiao.utils.Utils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for activities that own a presenter of type T, are kept in ActivityCollector and receive
 * close events over EventBus.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * May be null when PresenterFactory makes no presenter for the screen, so every use is
     * checked.
     */
    protected T mPresenter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content is set. Subclasses that override it change the status bar for
        // their screen only.
        setTranslucentStatus();
        ActivityCollector.activities.add(this);
        // Registration lets the @Subscribe methods of this class and its subclasses receive
        // events. EventBus accepts the class because onNotifyClose is always present.
        EventBus.getDefault().register(this);
        mPresenter = PresenterFactory.DEFAULT.create(this);
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
        // One dialog is made per screen and reused by showLoading and hideLoading.
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Status bar style of the screen; screens with their own bar colour override it.
     */
    protected void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Unregistering stops the bus from holding or calling a destroyed screen.
        EventBus.getDefault().unregister(this);
        ActivityCollector.activities.remove(this);
    }

    /**
     * Releases what the screen holds; screens with heavy views override it.
     */
    public void destroy() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyClose(Events.CloseEvent closeEvent) {
        if (closeEvent.eventType.equals(Events.CloseEvent.FINISH_ALL)) {
            // A null ignoreClass finishes every screen. Otherwise a screen is kept only if its
            // full class name is in the list.
            if (closeEvent.ignoreClass == null || !Utils.contain(closeEvent.ignoreClass, getClass().getName())) {
                Log.i("CloseEvent", "finish:" + getClass().getName());
                finish();
            } else {
                Log.i("CloseEvent", "not finish:" + getClass().getName());
            }
        }
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (isActive() && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showError(Throwable throwable, boolean showToast) {
        Utils.showError(this, throwable, showToast);
    }

    @Override
    public boolean isActive() {
        // Counts as active from CREATED onward until finish() is called.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && !isFinishing();
    }

    public void showActivity(Class<?> cls) {
        showActivity(cls, new Bundle());
    }

    public void showActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        // The enter animation is set right after startActivity so it applies to this transition.
        ViewUtils.anima("right-in", this);
    }

    /**
     * Opens the screen and closes this one.
     */
    public void skipActivity(Class<?> cls) {
        showActivity(cls);
        // The new screen is started before this one finishes, so the back stack is never left
        // without a screen on top.
        finish();
    }

    public void skipActivity(Class<?> cls, Bundle bundle) {
        showActivity(cls, bundle);
        finish();
    }

    // Stores the last click time in the view's tag and reports clicks closer than the threshold
    protected boolean isDoubleClick(View view) {
        Object tag = view.getTag(view.getId());
        // With no stored time the start value is 0, so the first click is never a double click. If
        // NO_DOUBLE_CLICK_TIME were 500, a second tap 200 ms later would return true.
        long time = tag != null ? (long) tag : 0;
        long cur = Calendar.getInstance().getTimeInMillis();
        view.setTag(view.getId(), cur);
        return cur - time < Constants.NO_DOUBLE_CLICK_TIME;
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // The keyboard is closed through the focused view's window token, so with no focus nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
