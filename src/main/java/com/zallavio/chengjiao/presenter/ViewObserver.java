/*
 * Base RxJava observer bound to a view: items reach onNextInActive only while the view reports
 * itself active, and errors are forwarded to showError with the chosen toast flag, which defaults
 * to true.
 */
package com.zallavio.chengjiao.presenter;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ViewObserver<T> implements Observer<T> {
    private BaseView view;
    private boolean isShowToast = true;
    private Disposable d;

    public ViewObserver(BaseView view) {
        this.view = view;
        isShowToast = true;
    }

    public ViewObserver(BaseView view, boolean isShowToast) {
        this.view = view;
        this.isShowToast = isShowToast;
    }

    @Override
    public void onNext(T t) {

        if (view.isActive()) {
            onNextInActive(t);
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so cancel can dispose the subscription later; with no view the subscription is
        // disposed at once.
        this.d = d;

        if(view == null)
            d.dispose();
    }


    protected abstract void onNextInActive(T t);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Log.e("kzg","******************onError -isShowToast: " + isShowToast);
        view.showError(e, isShowToast);
    }

    public void cancel() {
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public void onComplete() {
    }
}
