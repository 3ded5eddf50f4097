/*
 * Handles a tap on the customer-source field. If the soft keyboard is up, the tap only hides it.
 * Otherwise it opens an input-confirm popup prefilled with the current source text, and stores
 * that popup on the activity. Confirming writes the new text to both the on-screen label and the
 * activity's customer record, then dismisses the popup.
 */
package com.zallavio.chengjiao.ui.salesman

import android.view.View
import android.widget.TextView
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback

class InputSourceClickListener(
    private val activity: CustomerInfoActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.isSoftShowing()) {
            //soft is showing,hidde it
            activity.hiddeSoft(view)
        } else {
            activity.inputSourcePop = XPopup.Builder(activity.context)
                .hasStatusBarShadow(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .autoDismiss(false)
                .setPopupCallback(SimpleCallback())
                .asInputConfirm(
                    "修改客户来源", null,
                    activity.findViewById<TextView>(R.id.tv_customer_info_source).text,
                    "修改客户来源",
                    object : OnInputConfirmListener {
                        override fun onConfirm(text: String) {
                            // Empty input shows a toast and returns, and the popup stays open
                            // because auto-dismiss is off.
                            if ("" == text) {
                                T.centerToast("请输入客户来")
                                return
                            }
                            val tvSource =
                                activity.findViewById<TextView>(R.id.tv_customer_info_source)
                            tvSource.text = text
                            // Throws if mCustomer is null, after the label has already changed.
                            activity.mCustomer!!.source = text
                            activity.inputSourcePop?.dismiss()
                        }
                    })
                .show()
        }
    }
}
