/*
 * Base fragment that ties a presenter, an EventBus subscription, a loading dialog and a network
 * listener to the fragment's lifetime: onCreate sets each of them up and onDestroy undoes them.
 * The root view is inflated once and cached. The onInflateView and onPrepareData hooks run only on
 * the first onCreateView call, and later calls hand back the same view. Regaining the network
 * calls onRefreshData. The remaining helpers start activities with a slide-in transition and
 * filter out rapid repeat clicks.
 */
package com.zallavio.chengjiao.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.flqy.baselibrary.Session;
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

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView, Session.NetworkChangedListener {

    /**
     * Kept past onDestroyView, so when the fragment's view is created again this same view, with
     * its state, is returned instead of being inflated anew.
     */
    private View mLayoutView;
    private LayoutInflater mInflater;
    /**
     * Set after the first inflation and never cleared; isActive depends on it, so the loading
     * dialog can only be hidden once a view exists.
     */
    private boolean mFinishInflate = false;
    /**
     * May be null if the factory returns null, so subclasses must check it before use.
     */
    protected T mPresenter;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration succeeds because this class declares onNotifyClose with @Subscribe, and
        // EventBus rejects a subscriber with no such method. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mPresenter = createPresenter();
        if (mPresenter != null){
            // The fragment becomes the presenter's view here, before any layout is inflated;
            // onDestroy detaches it again.
            mPresenter.onAttach(this);
        }
        loadingDialog = new LoadingDialog(getActivity());
        Session.getInstance().addNetworkChangedListener(this);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mLayoutView == null){
            // First call only: inflate, mark as inflated, let subclasses bind views, then load
            // data, so onPrepareData can rely on views found in onInflateView.
            mLayoutView = inflate(inflater);
            mFinishInflate = true;
            onInflateView(mLayoutView);
            onPrepareData();
        }else {
            // The cached view is reused, so detach it from its previous parent first
            ViewGroup viewGroup = (ViewGroup) mLayoutView.getParent();
            if (viewGroup != null){
                viewGroup.removeView(mLayoutView);
            }
        }
        mInflater =inflater;
        return mLayoutView;
    }

    protected abstract @LayoutRes int  getContentViewId();

    public void onInflateView(View rootView) {}

    public void onPrepareData(){}

    public void onRefreshData() {}

    @Override
    public void onNetworkStateChanged(boolean connected) {
        if(connected){
            // Only a regained connection triggers a refresh; a lost one is ignored.
            onRefreshData();
        }
    }

    public boolean isFinishInflate(){
        return mFinishInflate;
    }

    @Override
    public void showLoading() {
        // The check keeps repeated calls from showing the dialog twice.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Skipped unless isActive is true, that is, the lifecycle is at least CREATED and the view
        // has been inflated.
        if (isActive()){
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.onDetach();
        }
        // Each removal here matches a registration made in onCreate.
        EventBus.getDefault().unregister(this);
        Session.getInstance().removeNetworkChangedListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyClose(Events.CloseEvent closeEvent){
        // Only FINISH_ALL is handled. For it, the fragment logs whether its own class name is in
        // ignoreClass, and a null list counts as not ignored.
        if (closeEvent.eventType.equals(Events.CloseEvent.FINISH_ALL)){
            if (closeEvent.ignoreClass == null || !Utils.contain(closeEvent.ignoreClass, getClass().getName()))
             Log.i("CloseEvent", "finish:" + getClass().getName());
            else
                Log.i("CloseEvent", "not finish:" + getClass().getName());
        }
    }

    @Override
    public void showError(Throwable throwable, boolean showToast) {
        Utils.showError(getActivity(), throwable, showToast);
    }


    protected View inflate(LayoutInflater inflater){
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container; subclasses may override this to inflate differently.
        return inflater.inflate(getContentViewId(), null);
    }

    protected PresenterFactory getPresenterFactory(){
        // Subclasses override this to change how createPresenter builds mPresenter.
        return PresenterFactory.DEFAULT;
    }

    private T createPresenter(){
        return  getPresenterFactory().create(this);
    }

    @Override
    public boolean isActive() {
        // After onDestroy the state is DESTROYED, so this turns false once the fragment is gone.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && mFinishInflate;
    }
    public T getPresenter(){
        return mPresenter;
    }

    public void showActivity(Class<?> cls){
        // Each helper builds an explicit intent for cls, starts it from the fragment and then
        // applies the right-in animation to the host activity; the Bundle variants copy its
        // extras.
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        super.startActivity(intent);
        ViewUtils.anima("right-in", getActivity());
    }

    public void showActivity(Class<?> cls, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtras(bundle);
        super.startActivity(intent);
        ViewUtils.anima("right-in", getActivity());
    }

    public void showActivityForResult(Class<?> cls, int requestCode){
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with requestCode.
        super.startActivityForResult(intent, requestCode);
        ViewUtils.anima("right-in", getActivity());
    }

    public void showActivityForResult(Class<?> cls, Bundle bundle, int requestCode){
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtras(bundle);
        super.startActivityForResult(intent, requestCode);
        ViewUtils.anima("right-in", getActivity());
    }

    // Stores the last click time in the view's tag and reports clicks closer than the threshold
    protected boolean isDoubleClick(View view){
        // The tag is keyed by the view's id. With no tag yet, the last time is 0, so the first
        // click is never a double click.
        Object tag = view.getTag(view.getId());
        long time = tag != null ? (long)tag : 0;
        long cur = Calendar.getInstance().getTimeInMillis();
        // The new time is stored on every call, so a burst of quick clicks keeps being reported
        // until there is a pause of at least NO_DOUBLE_CLICK_TIME.
        view.setTag(view.getId(), cur);
        return cur -time < Constants.NO_DOUBLE_CLICK_TIME;
    }
}
