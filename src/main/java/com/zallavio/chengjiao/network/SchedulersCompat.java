/*
 * Supplies shared RxJava transformers that subscribe on the io scheduler and deliver on the
 * Android main thread; the api variant also maps each item through HttpResultFunc, which, coming
 * after observeOn, runs on the main thread and turns failed responses into errors.
 */
package com.zallavio.chengjiao.network;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulersCompat {

    // 切换线程并通过HttpResultFunc检查返回结果
    private static final  ObservableTransformer apiTransformer = observable -> observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(  new HttpResultFunc());


    private static final  ObservableTransformer ioTransformer = observable -> observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());


    public static <T> ObservableTransformer<T, T> applyApiSchedulers() {
        return apiTransformer;
    }


    /**
     * 只切换线程，不检查返回结果。
     */
    public static <T> ObservableTransformer<T, T> applyIoSchedulers() {
        return ioTransformer;
    }


}
