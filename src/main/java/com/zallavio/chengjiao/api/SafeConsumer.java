package com.zallavio.chengjiao.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that hands each item to accept; errors are logged unless a subclass handles them.
 */
public abstract class SafeConsumer<T> implements Observer<T> {

    public abstract void accept(T t);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        accept(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
