/*
 * Lets the user pick complaint or suggestion, type text, and submit it with their stored user id
 * through the presenter. The type field holds the current choice. Both option rows write to it and
 * call changeSelectedType to refresh the two icons, and submit reads it at click time. The
 * presenter's submintResponse callback closes the screen.
 */
package com.zallavio.chengjiao.ui.my

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.constract.FeedbackContract
import com.zallavio.chengjiao.presenter.impl.FeedbackPresenter
import com.zallavio.chengjiao.utils.Utils
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈界面
 */
class FeedbackActivity : AppBarActivity<FeedbackPresenter>(), FeedbackContract.View {

    // Defaults to suggestion, so the screen opens with the suggest icon selected before any tap.
    private var type = Constants.SuggestType.SUGGEST_TYPE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setTitle("意见反馈")

        initView()
        initAction()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // This call is needed at start so the icons match the default type rather than whatever
        // images the layout declares.
        changeSelectedType()
    }

    /**
     * 初始化事件触发
     */
    private fun initAction() {
        ll_complain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                type = Constants.SuggestType.COMPLAINT_TYPE
                changeSelectedType()
            }
        })

        ll_suggest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                type = Constants.SuggestType.SUGGEST_TYPE
                changeSelectedType()
            }
        })

        tv_submit_suggest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only empty text is rejected, so whitespace-only text is still submitted.
                if (TextUtils.isEmpty(et_suggest_or_complaint.text.toString())) {
                    T.centerToast("请输入内容")
                    return
                }
                // The user id is read at click time from User.get().storeLoginInfo, not cached in
                // the activity.
                mPresenter.submit(type, User.get().storeLoginInfo.userId, et_suggest_or_complaint.text.toString())
            }
        })

        tv_service_telephone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.callPhone("0000-00000000", this@FeedbackActivity)
            }
        })
    }

    /**
     * 改变选取状态
     */
    private fun changeSelectedType() {
        // Only one icon shows as selected, because type holds one value and is only ever set to
        // one of these two. After tapping ll_complain, for example, the complain icon is selected
        // and the suggest icon is cleared.
        iv_complain_select.setImageResource(
                if (type == Constants.SuggestType.COMPLAINT_TYPE) R.drawable.selected_icon
                else R.drawable.un_select_icon
        )
        iv_suggest_select.setImageResource(
                if (type == Constants.SuggestType.SUGGEST_TYPE) R.drawable.selected_icon
                else R.drawable.un_select_icon)
    }

    /**
     * 提交反馈信息成功回调
     */
    override fun submintResponse() {
        finish()
    }
}
