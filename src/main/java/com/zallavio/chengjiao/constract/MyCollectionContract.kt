/*
 * Declares a list fetch keyed by an Int type, and a View callback that receives CollectionBean
 * items. The shape is identical to SpecFileInformationContract.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.CollectionBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface MyCollectionContract {
    interface View : BaseView {
        fun getFileListResponse(fileList: List<CollectionBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getFileList(type: Int)
    }
}
