/*
 * Declares a file list request keyed by an Int type, and a View callback that receives the
 * matching FileInformationBean list.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.FileInformationBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface FileInformationContract {
    interface View : BaseView {
        fun getFileListResponse(fileList: List<FileInformationBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getFileList(type: Int)
    }
}
