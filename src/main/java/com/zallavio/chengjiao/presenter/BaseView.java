/*
 * Callbacks a presenter uses to show errors and loading state and to check whether the view is
 * active.
 */
package com.zallavio.chengjiao.presenter;

public interface BaseView {


    void showError(Throwable e, boolean isShowToast);


    void showLoading();


    void hideLoading();

    /**
     * 判断UI层(Fragment或Activity)是否处于正常活跃状态
     */
    boolean isActive();

}
