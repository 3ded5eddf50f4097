/*
 * One shared IMManager, held in the companion, wraps the RongIM kit. Kotlin code reaches it
 * through instance and Java code through getInstance(). init must run before the other calls,
 * because it starts the kit and installs the providers. Most kit results arrive on callbacks and
 * are handed on as EventBus events. Each callback first sets a static field on the event class,
 * then posts a new, empty event object whose subscribers read that static.
 */
package com.zallavio.chengjiao.im

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.comment.Events
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.GroupUserInfo
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage
import org.greenrobot.eventbus.EventBus

/**
 * The app's side of chat: starts the IM kit, connects with the login's rongToken, opens
 * conversations and keeps the kit's user / group caches. The kit asks for missing names through
 * the providers, which post the UpdateTarget... events for MainActivity to load; the answers come
 * back through the update...Cache calls.
 */
class IMManager private constructor() {

    /** Approved common phrases offered in chat (salesman app). */
    var phraseList: ArrayList<String> = arrayListOf()

    /**
     * True only after a successful connect. It is set back to false on a connect error, a bad
     * token or disconnect.
     */
    var connetedSuccess = false

    /** Set by the login screens: the user has left the account. */
    var logout = false

    companion object {
        private val manager = IMManager()

        val instance: IMManager
            /**
             * Without this name the property's Java getter would clash with the getInstance()
             * function below.
             */
            @JvmName("instance") get() = manager

        @JvmStatic
        fun getInstance(): IMManager = manager
    }

    fun init(application: Application) {
        RongIM.init(application)
        // Each provider returns null, so the kit has nothing to show at first. The event asks
        // MainActivity to load the name, which comes back through the update...Cache calls.
        RongIM.setUserInfoProvider { userId ->
            val event = Events.UpdateTargetUserInfoEvent()
            event.id = userId
            EventBus.getDefault().post(event)
            null
        }
        RongIM.setGroupInfoProvider { groupId ->
            val event = Events.UpdateTargetGroupInfoEvent()
            event.groupId = groupId
            EventBus.getDefault().post(event)
            null
        }
        RongIM.setGroupUserInfoProvider { groupId, userId ->
            val event = Events.UpdateTargetGroupUserInfoEvent()
            event.groupId = groupId
            event.userId = userId
            EventBus.getDefault().post(event)
            null
        }
        // The chat input's plugin board: pictures and short videos
        RongExtensionManager.getInstance().registerExtensionModule(object : IExtensionModule {
            // The conversation type is not checked, so private and group chats get the same two
            // plugins.
            override fun getPluginModules(conversationType: Conversation.ConversationType?): List<IPluginModule> =
                listOf(MyImagePlugin(), CameraPlugin())
        })
    }

    /** Connects to the IM server with the stored login's rongToken. */
    fun connectIM(token: String) {
        // A new connect clears any earlier logout mark.
        logout = false
        // The server address is set before connect so that the connection goes to
        // Constants.SERVER_URL.
        RongIMClient.setServerInfo(Constants.SERVER_URL)
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {
                Log.e("kzg", "**************IM connected:$userId")
                connetedSuccess = true
                // On connect the unread total is fetched for the badge and the conversation list
                // is told to refresh.
                getTotalUnReadMessage()
                EventBus.getDefault().post(Events.RefreshConversationList())
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Log.e("kzg", "**************IM connect failed:$errorCode")
                connetedSuccess = false
            }

            override fun onTokenIncorrect() {
                Log.e("kzg", "**************IM token incorrect")
                connetedSuccess = false
            }
        })
    }

    /** Ends the IM session (sign-out). */
    fun disconnect() {
        connetedSuccess = false
        RongIM.getInstance().logout()
    }

    fun openConversation(context: Context?, targetId: String?, title: String?) {
        // A null context or an empty id opens nothing and reports nothing.
        if (context != null && !targetId.isNullOrEmpty()) {
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title)
        }
    }

    fun openGroupConversation(context: Context?, groupId: String?, groupName: String?) {
        if (context != null && !groupId.isNullOrEmpty()) {
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, groupId, groupName)
        }
    }

    /** Sends a text message to the group. */
    fun setGroupMessage(text: String, groupId: String) {
        val message = Message.obtain(groupId, Conversation.ConversationType.GROUP, TextMessage.obtain(text))
        // No push content or push data is sent. Success is ignored and only a failure is logged.
        RongIMClient.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onSuccess(message: Message) {
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                Log.e("kzg", "**************group message failed:$errorCode")
            }
        })
    }

    fun setGroupMessageNotificationStatus(groupId: String, status: Conversation.ConversationNotificationStatus) {
        // The null callback means the result of the change is not reported.
        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, status, null)
    }

    /** Answers with Events.GroupNotificationStatus (isNotification set first). */
    fun getGroupMessageNotificationStatus(groupId: String) {
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId,
            object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                override fun onSuccess(status: Conversation.ConversationNotificationStatus) {
                    // The static is set before posting, because subscribers read it from the class
                    // and not from the event.
                    Events.GroupNotificationStatus.isNotification =
                        status == Conversation.ConversationNotificationStatus.NOTIFY
                    EventBus.getDefault().post(Events.GroupNotificationStatus())
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                }
            })
    }

    fun removeGroupConversation(groupId: String) {
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(removed: Boolean) {
                    // The list refreshes after any successful call, whatever the removed flag
                    // says.
                    EventBus.getDefault().post(Events.RefreshConversationList())
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                }
            })
    }

    /** role: Constants.USER or Constants.SALESMAN, kept as the UserInfo's extra. */
    fun updateUserInfoCache(id: String, name: String?, portrait: Uri?, role: String?) {
        val userInfo = UserInfo(id, name, portrait)
        // The role goes into extra, so code that reads the cached UserInfo can tell a user from a
        // salesman.
        userInfo.extra = role
        RongIM.getInstance().refreshUserInfoCache(userInfo)
    }

    fun updateGroupInfoCache(id: String, name: String?, portrait: Uri?) {
        RongIM.getInstance().refreshGroupInfoCache(Group(id, name, portrait))
    }

    fun updateGroupUserInfoCache(groupId: String, userId: String, name: String?) {
        RongIM.getInstance().refreshGroupUserInfoCache(GroupUserInfo(groupId, userId, name))
    }

    /** Answers with Events.ConversationListUnReadNumEvent (unReadNum set first). */
    fun getTotalUnReadMessage() {
        RongIMClient.getInstance().getTotalUnreadCount(object : RongIMClient.ResultCallback<Int>() {
            override fun onSuccess(count: Int) {
                // MainActivity.onUnReadNum reads this static when the event arrives.
                Events.ConversationListUnReadNumEvent.unReadNum = count
                EventBus.getDefault().post(Events.ConversationListUnReadNumEvent())
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
            }
        })
    }
}
