/*
 * Shows a chat group's name, members and notification switch, and lets the user rename, leave or
 * dissolve the group and add members. onCreate reads the group ID, then getData asks IMManager for
 * the notification status and the presenter for the group info. getGroupInfoResponse stores
 * groupBean before it requests the member list, so the owner checks in the list handler can see
 * it. Owner checks compare the logged-in counselorId with groupBean.userId, together with
 * Constants.isSalesman. Presenter results come back through the GroupInfoContract.View callbacks,
 * which post EventBus events so other chat screens update.
 */
package com.zallavio.chengjiao.ui.chat

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.GroupBean
import com.zallavio.chengjiao.bean.GroupUserBean
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.GroupInfoContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.GroupInfoPresenter
import com.zallavio.chengjiao.ui.adapter.GroupUserListAdapter
import com.zallavio.chengjiao.ui.salesman.MyAddressListActivity
import com.zallavio.chengjiao.utils.APPLogger
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.activity_group_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view: user actions call GroupInfoPresenter, and its results arrive
 * through the overridden response methods below.
 */
class GroupInfoActivity : AppBarActivity<GroupInfoPresenter>(), GroupInfoContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_info)
        // 接收参数
        groupId = intent.getStringExtra("groupId")
        setTitle("聊天信息")
        initView()
        initAction()
        getData()
    }

    private lateinit var adapter: GroupUserListAdapter//创建适配器
    /**
     * Stays null until getGroupInfoResponse runs, so before that the exit button does nothing and
     * renaming is refused.
     */
    internal var groupBean: GroupBean? = null //群信息
    /**
     * Every presenter and IMManager call in this screen is keyed by this ID.
     */
    internal var groupId = ""//群组ID

    private fun initView() {
        adapter = GroupUserListAdapter(R.layout.item_group_user_head)
        val gridlayoutManager = GridLayoutManager(this, 6)//六列的布局
        rv_group_user_list.layoutManager = gridlayoutManager
        rv_group_user_list.adapter = adapter
        adapter.setOnItemClick(
            object : GroupUserListAdapter.OnItemClick {
                override fun onClick(view: View, position: Int) {
                    if (adapter != null) {
                        // Only a tile whose userId is null, empty or the literal text "null" or
                        // "NULL" reacts to a click. That is the blank add-member entry, so
                        // clicking a real member does nothing.
                        val groupUserBean = adapter.getItem(position) as GroupUserBean
                        val userId = groupUserBean.userId
                        if (userId == "null" || userId == "NULL" || userId == null || userId.isEmpty()) {
                            if (Constants.isSalesman) {
                                // Collects the IDs of current members, skipping the blank tile,
                                // and passes them with the fromActivity marker to the address
                                // list. Adding a chosen contact then comes back here as an
                                // AddGroupUser event.
                                val list = ArrayList<String>()
                                for (groupUser in adapter.dataList) {
                                    val userId = groupUser.userId
                                    if (userId == "null" || userId == "NULL" || userId == null || userId.isEmpty()) {
                                        continue
                                    }
                                    list.add(groupUser.userId)
                                }
                                val bundle = Bundle()
                                bundle.putString("fromActivity", "GroupInfoActivity")
                                bundle.putStringArrayList("groupUserList", list)
                                showActivity(MyAddressListActivity::class.java, bundle)
                            } else {
                                T.centerToast("您不能拉人进群")
                            }
                        }
                    }

                }
            })
    }

    //是否开启消息提醒
    private var isOpenNotify: Boolean = false//false：关闭消息提醒，true：开始消息提醒

    private fun initAction() {
        //消息提醒设置
        iv_group_message_enable_push.setOnClickListener {
            // The flag is flipped before the call, so the new value decides the status sent: true
            // sends NOTIFY and false sends DO_NOT_DISTURB.
            isOpenNotify = !isOpenNotify
            IMManager.getInstance()?.setGroupMessageNotificationStatus(
                groupId,
                if (isOpenNotify) Conversation.ConversationNotificationStatus.NOTIFY else Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
            )
            // Uses the same icon mapping as groupNotifyStatus, so the switch looks the same
            // whether it changed here or through the status event.
            iv_group_message_enable_push.setImageResource(if (!isOpenNotify) R.drawable.swich_on else R.drawable.swich_off)

            // Asks the conversation list to refresh after the notification status changes.
            EventBus.getDefault().post(Events.RefreshConversationList())

        }
        ll_group_name.setOnClickListener {
            changeGroupName()
        }
        tv_group_info_exit.setOnClickListener {
            if (groupBean != null) {
                // The owner, when logged in as a salesman, dissolves the group. Anyone else only
                // leaves it.
                if (User.get().storeLoginInfo.counselorId == groupBean!!.userId && Constants.isSalesman) {
                    //业务员删除群
                    XPopup.Builder(this.context)
                        .asConfirm("解散群", "是否要解散此群", object : OnConfirmListener {
                            override fun onConfirm() {
                                mPresenter.deleteGroup(
                                    groupId,
                                    User.get().storeLoginInfo.counselorId
                                )
                            }
                        }).show()
                } else XPopup.Builder(this.context)
                    .asConfirm("退出群", "是否要退出次群", object : OnConfirmListener {
                        override fun onConfirm() {
                            // Salesmen are identified by counselorId and other users by userId, so
                            // the ID sent to exitGroup depends on the role.
                            if (Constants.isSalesman) {
                                mPresenter.exitGroup(
                                    groupId,
                                    User.get().storeLoginInfo.counselorId
                                )
                            } else {
                                mPresenter.exitGroup(groupId, User.get().storeLoginInfo.userId)
                            }
                        }
                    })
                    .show()
            }
        }

    }

    private fun getData() {
        // Nothing is returned here; the switch is set later, when a GroupNotificationStatus event
        // reaches groupNotifyStatus.
        IMManager.getInstance()?.getGroupMessageNotificationStatus(groupId)
        mPresenter.getGroupInfo(groupId)
    }

    /**
     * Kept in a field so the confirm listener can close the popup itself, because
     * autoDismiss(false) keeps it open after confirm.
     */
    private var inputNamePop: BasePopupView? = null

    private fun changeGroupName() {
        // Only the group owner, logged in as a salesman, may rename. The safe call means a missing
        // groupBean fails this check.
        if (Constants.isSalesman && groupBean?.userId == User.get().storeLoginInfo.counselorId) {
            inputNamePop = XPopup.Builder(this)
                .hasStatusBarShadow(false) // 不显示状态栏阴影
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .autoOpenSoftInput(true)
                .autoDismiss(false)
                .setPopupCallback(SimpleCallback())
                .asInputConfirm("修改群名称",
                    null,
                    groupBean?.groupName,
                    "群名称", object : OnInputConfirmListener {
                        override fun onConfirm(text: String) {
                            // Blank or all-space input shows a toast and returns, leaving the
                            // popup open for another try. Valid input is trimmed before it is
                            // sent.
                            if ("" == text.trim()) {
                                T.centerToast("请输入群名称")
                                return
                            }
                            mPresenter.updateGroupName(groupId, text.trim())
                            if (null != inputNamePop) {
                                inputNamePop!!.dismiss()
                            }
                        }
                    }).show()
        } else {
            T.centerToast("您没有权限修改群名称")
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addGroupForUser(event: Events.AddGroupUser) {
        // The target ID is read from the AddGroupUser class, not from the event instance, so only
        // one member is added for each event.
        APPLogger.e("kzg", "**************addGroupForUser:" + Events.AddGroupUser.targetId)
        val size = 1
        // With size 1, the array holds just that one target ID.
        val targetIds = arrayOfNulls<String>(size)
        for (i in 0 until size) {
            targetIds[i] = Events.AddGroupUser.targetId
        }
        mPresenter.addGroupUser(groupId, targetIds as Array<String>)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupNotifyStatus(event: Events.GroupNotificationStatus) {
        // Keeps the flag in step with the reported status, so the next tap on the switch toggles
        // from the real value.
        isOpenNotify = Events.GroupNotificationStatus.isNotification
        if (!isOpenNotify) {
            //通知已关闭
            iv_group_message_enable_push.setImageResource(R.drawable.swich_on)
        } else {
            iv_group_message_enable_push.setImageResource(R.drawable.swich_off)
            //通知已开启
        }
    }

    override fun getGroupUserListResponse(userList: List<GroupUserBean>) {
        if (adapter != null) {
            if (Constants.isSalesman && User.get().storeLoginInfo.counselorId == (
                        groupBean?.userId
                        )) {
                // Only the group owner, when a salesman, gets an extra blank entry at the end. Its
                // userId is empty, so the click handler treats it as the add-member tile. The
                // check relies on groupBean, set by getGroupInfoResponse before it asks for the
                // member list.
                (userList as MutableList).add(GroupUserBean())
            }
            adapter.notifyDataChanged(userList, true)
        }
    }

    override fun getGroupInfoResponse(groupBean: GroupBean) {
        this.groupBean = groupBean
        // The members come once the owner is known, so the owner's add-member tile can be added
        mPresenter.getGroupUserList(groupId)
        // Guards the view reference in case the response arrives after the layout is gone.
        if (tv_group_name != null) {
            tv_group_name.text = groupBean.groupName
        }
    }

    override fun deleteGroupResponse() {
        // Dissolving the group is handled the same way as leaving it.
        exitGroupResponse()
    }

    override fun exitGroupResponse() {
        // Removes the local conversation and tells open chat screens to close before this screen
        // finishes, so the user does not stay in a group they have left.
        IMManager.getInstance()?.removeGroupConversation(groupId)
        val closeConversationEvent = Events.CloseConversationEvent()
        EventBus.getDefault().post(closeConversationEvent)
        finish()
    }

    override fun updateGroupNameResponse(groupName: String) {
        // Passes the new name to the open conversation so its title changes without a reload.
        val updateConversationTitleEvent = Events.UpdateConversationTitleEvent()
        updateConversationTitleEvent.title = groupName
        EventBus.getDefault().post(updateConversationTitleEvent)
        //刷新会话列表
        EventBus.getDefault().post(Events.RefreshConversationList())
        // Fetching again shows the name the server now holds and also reloads the members.
        mPresenter.getGroupInfo(groupId)
    }

    override fun addGroupUserResponse(groupUserList: Array<String>) {
        T.centerToast("添加成功")
        // Sends a group message naming the counselor who added the member. The non-null assertion
        // throws if IMManager has no instance.
        IMManager.getInstance()!!.setGroupMessage(
            "我被" + User.get().storeLoginInfo.counselorName + "拉入群聊",
            groupId
        )
        // Reloads only the members. groupBean from the earlier load still decides whether the
        // add-member tile is shown.
        mPresenter.getGroupUserList(groupId)
    }
}
