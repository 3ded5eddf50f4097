/*
 * Presenter for InformationContract that declares no members beyond its parent.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.InformationContract

class InformationPresenter :
    InformationContract.Presenter()
