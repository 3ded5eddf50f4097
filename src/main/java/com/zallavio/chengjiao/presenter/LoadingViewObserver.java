/*
 * Extends ViewObserver to show the view's loading indicator on subscribe and hide it on completion
 * or error, keeping its own view reference because the parent's field is private.
 */
package com.zallavio.chengjiao.presenter;

import io.reactivex.disposables.Disposable;

public abstract class LoadingViewObserver<T> extends ViewObserver<T> {

    private BaseView view;

    public LoadingViewObserver(BaseView view) {
        super(view);
        this.view = view;
    }

    public LoadingViewObserver(BaseView view, boolean isShowToast) {
        super(view, isShowToast);
        this.view = view;
    }

    @Override
    public void onComplete() {
        // Does not call super, whose onComplete is empty.
        if (view != null)
            view.hideLoading();
    }


    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        if (view != null)
            view.showLoading();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (view != null)
            view.hideLoading();

    }


}
