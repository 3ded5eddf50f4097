/*
 * Contract for building a view's presenter, with a shared reflective default.
 */
package com.zallavio.chengjiao.presenter;

public interface PresenterFactory {

    PresenterFactory DEFAULT = new DefaultPresenterFactory();

    <T extends BasePresenter, V extends BaseView> T create(V view);
}
