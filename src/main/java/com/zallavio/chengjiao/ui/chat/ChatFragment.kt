package com.zallavio.chengjiao.ui.chat

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.material.appbar.AppBarLayout
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.BaseFragment
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.constract.ChatContract
import com.zallavio.chengjiao.presenter.impl.ChatPresenter
import com.zallavio.chengjiao.ui.salesman.MyAddressListActivity
import com.zallavio.chengjiao.utils.StatusBarUtils

import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imlib.model.Conversation

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 聊天界面
class ChatFragment : BaseFragment<ChatPresenter>(), ChatContract.View {
    override fun getContentViewId(): Int = R.layout.fragment_chat

    override fun onInflateView(contentView: View) {
        super.onInflateView(contentView)
    }

    lateinit var conversationListFragment: ConversationListFragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appbarChatTop = requireView().findViewById<AppBarLayout>(R.id.appbar_chat_top)
        // The cast assumes the app bar sits in a LinearLayout. Assigning the params back makes the
        // new top margin take effect.
        val params = appbarChatTop.layoutParams as LinearLayout.LayoutParams
        params.topMargin = StatusBarUtils.getStatusBarHeight(activity)
        requireView().findViewById<AppBarLayout>(R.id.appbar_chat_top).layoutParams = params
        if (Constants.isSalesman) {
            requireView().findViewById<ImageView>(R.id.iv_chat_address_list).visibility = View.VISIBLE
        } else requireView().findViewById<ImageView>(R.id.iv_chat_address_list).visibility = View.GONE
        initAction()
        // 会话列表
        conversationListFragment = ConversationListFragment()

        // The URI is rooted at the app's package name under the conversationlist path and lists
        // each conversation type with the value false. As a result, none of these types is shown
        // aggregated.
        val uri: Uri = Uri.parse("rong://" + requireActivity().getApplicationInfo().packageName).buildUpon()
            .appendPath("conversationlist")
            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话是否聚合显示
            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
            .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
            .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
            .build()
        conversationListFragment.setUri(uri)
        // The child fragment manager ties the conversation list to this fragment's lifecycle.
        // Using replace keeps only one list in the container when the view is created again.
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fl_container_list, conversationListFragment)
        fragmentTransaction.commit()

    }

    private fun initAction() {
        requireView().findViewById<ImageView>(R.id.iv_chat_address_list).setOnClickListener {
            if (!isDoubleClick(it))
                showActivity(MyAddressListActivity::class.java)
        }
    }

    /**
     * 刷新会话列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshConversationList(event: Events.RefreshConversationList) {
        // An event can arrive before onViewCreated has created the list, which is why the
        // initialization check is needed.
        if (this::conversationListFragment.isInitialized) conversationListFragment.onRestoreUI()
    }
}
