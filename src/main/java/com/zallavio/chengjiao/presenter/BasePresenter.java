/*
 * Holds a presenter's view through a weak reference so the presenter does not keep it alive;
 * onAttach must run first to set the view and fetch the api service, and getView returns null
 * after onDetach or once the view is collected.
 */
package com.zallavio.chengjiao.presenter;

import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.api.ApiService;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView> {

    private WeakReference<V> view;
    protected ApiService apiService;

    public void onAttach(V view) {
        apiService = ApiFactory.getApiService();
        this.view = new WeakReference<>(view);
    }

    protected V getView() {
        return isViewAttached() ? view.get() : null;
    }

    protected boolean isViewAttached() {
        return view != null && view.get() != null;
    }

    public void onDetach() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }

}
