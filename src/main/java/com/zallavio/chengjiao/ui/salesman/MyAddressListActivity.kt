/*
 * Shows the signed-in counselor's contacts in a vertical list and handles a tap in one of two
 * modes, chosen from the fromActivity extra. onCreate reads the extras, builds the list, then asks
 * the presenter for the contacts of the stored counselorId. The presenter answers through
 * getAddressListResponse, which fills the adapter. When opened with fromActivity
 * GroupInfoActivity, a tap offers to add the contact to a group and reports the choice over
 * EventBus; otherwise it opens a chat with that contact.
 */
package com.zallavio.chengjiao.ui.salesman

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.AddressBean
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.MyAddressListContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.MyAddressListPresenter
import com.zallavio.chengjiao.ui.adapter.AddressListAdapter
import com.zallavio.chengjiao.utils.APPLogger
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_my_address_list.*
import org.greenrobot.eventbus.EventBus

class MyAddressListActivity : AppBarActivity<MyAddressListPresenter>(), MyAddressListContract.View {
    private lateinit var addressListAdaper: AddressListAdapter
    private var popupView: BasePopupView? = null
    /**
     * User ids already in the group, taken from the groupUserList extra; this stays null when the
     * extra is absent, and then no contact counts as a member.
     */
    private var groupUserList: ArrayList<String>? = null
    private var fromActivity: String? = "MainActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address_list)
        fromActivity = intent.getStringExtra("fromActivity")
        groupUserList = intent.getStringArrayListExtra("groupUserList")
        // A missing or empty extra, or the literal text "null" or "NULL", falls back to
        // MainActivity, so only an explicit GroupInfoActivity value switches on group-add mode.
        if (fromActivity == "null" || fromActivity == "NULL" || fromActivity == null || fromActivity!!.length == 0) {
            fromActivity = "MainActivity"
        }
        setTitle("通讯录")
        initView()
        val user = User.get()
        // The adapter is built in initView before this request, so the response callback always
        // has an adapter to fill.
        mPresenter.getAddressList(user.storeLoginInfo.counselorId)
    }

    private fun initView() {
        val mLayoutManager = LinearLayoutManager(this)
        addressListAdaper = AddressListAdapter(R.layout.item_address_customer)
        rv_my_address_list.setLayoutManager(mLayoutManager)
        addressListAdaper.setOnItemClick(object : AddressListAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                APPLogger.e("kzg", "***************customerListAdaper position:$position")
                val bean: AddressBean =
                    addressListAdaper.getItem(position)
                // In group mode a tap never opens a chat: with fromActivity GroupInfoActivity, a
                // tap on row 2 shows the add prompt for row 2's userId and name.
                if ("GroupInfoActivity" == fromActivity) {
                    showAddGroupTip(bean.userId, bean.userName)
                } else {
                    val im = IMManager.instance
                    // If there is no IM manager instance, the tap does nothing.
                    if (im != null) {
                        im.openConversation(this@MyAddressListActivity, bean.userId, bean.userName)
                    }
                }

            }

        })
        rv_my_address_list.setAdapter(addressListAdaper)
    }

    private fun showAddGroupTip(targetId: String, name: String) {
        var isExist = false
        // This is a linear scan by exact id match: with groupUserList [a, b] and targetId b, the
        // toast is shown and no dialog opens.
        if (groupUserList != null) {
            for (item in groupUserList!!) {
                if (targetId == item) {
                    isExist = true
                }
            }
        }
        if (isExist) {
            com.flqy.baselibrary.utils.T.centerToast("此用户已在群聊中")
        } else {
            XPopup.Builder(context).asConfirm(
                "拉入群聊",
                "是否将" + name + "拉入此群",
                object : OnConfirmListener {
                    // The event is posted on the default EventBus before finish, so the id is
                    // published even though this screen then closes.
                    override fun onConfirm() {
                        APPLogger.e("kzg", "**************$targetId,$name")
                        val event: Events.AddGroupUser = Events.AddGroupUser()
                        Events.AddGroupUser.targetId = targetId
                        EventBus.getDefault().post(event)
                        finish()
                    }
                }
            ).show()
        }
    }

    override fun getAddressListResponse(userList: List<AddressBean>) {
        if (addressListAdaper != null) {
            addressListAdaper.notifyDataChanged(userList, true)
        }
    }
}
