/*
 * Exercises IMManager against the chat client and the backend API. Each test signs in through
 * AppTestBase, connects with that account's token, and then checks what the chat layer reports.
 * The helper answer turns a callback-based client query into a returned value. The helper unread
 * reads the total that getTotalUnReadMessage publishes into a static field on Events. Because
 * connect waits for a specific current user id, a later connect as another account switches the
 * shared singleton client to that account, and the first test relies on this.
 */
package com.zallavio.chengjiao.im;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.UserBean;
import com.zallavio.chengjiao.comment.Events;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * IMManager's rules through the chat stand-in and the backend stand-in.
 */
public class IMManagerTest extends AppTestBase {
    /**
     * The field belongs to each test instance, but the instance behind it is a singleton, so a
     * connection made in one helper carries into the next call.
     */
    private final IMManager im = IMManager.Companion.getInstance();

    /** The counselor connects and opens a group with customer US0001. */
    private String counselorWithGroup() {
        UserBean counselor = signIn("13900000001", true);
        Map<String, Object> params = new HashMap<>();
        params.put("groupName", "看房群");
        params.put("groupUserList", new String[]{"US0001"});
        params.put("userId", counselor.getCounselorId());
        // blockingFirst makes the group call synchronous. The counselor becomes the owner and
        // US0001 its only member, and the id is ready before the chat connects.
        String groupId = ApiFactory.getApiService().createGroup(params).blockingFirst().getData().getGroupId();
        // CJ0001 is the IM id this counselor's token must connect as. connect does not return
        // until the client reports it.
        connect(counselor, "CJ0001");
        return groupId;
    }

    private void connect(UserBean user, String id) {
        im.connectIM(user.getRongToken());
        // Both conditions are needed because the connected flag alone could still be true from the
        // previous account's session.
        waitFor(() -> im.getConnetedSuccess() && id.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    private <T> T answer(java.util.function.Consumer<RongIMClient.ResultCallback<T>> call) {
        // Holds the first success result. onError adds nothing, so a failing call leaves the list
        // empty and the wait below never passes.
        List<T> result = new ArrayList<>();
        call.accept(new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result.add(t);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor(() -> !result.isEmpty());
        // Only the first result is returned; any later callback is ignored.
        return result.get(0);
    }

    private int unread() {
        // Resetting to -1 means the wait below only passes on a value written after this call. A
        // leftover 0 from an earlier read would otherwise end it at once.
        Events.ConversationListUnReadNumEvent.unReadNum = -1;
        im.getTotalUnReadMessage();
        waitFor(() -> Events.ConversationListUnReadNumEvent.unReadNum >= 0);
        return Events.ConversationListUnReadNumEvent.unReadNum;
    }

    @Test
    public void aTextOneMemberSendsIsReadByTheOtherAndUnreadUntilRead() {
        String groupId = counselorWithGroup();
        im.setGroupMessage("欢迎加入", groupId);
        connect(signIn("13800000001", false), "US0001");
        // Exactly one unread: the welcome text the counselor sent before the customer connected.
        assertEquals(1, unread());
        List<Message> messages = answer(cb -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, groupId, cb));
        // The history starts with the counselor's text, sent as CJ0001 with the exact welcome
        // content.
        assertEquals("CJ0001", messages.get(0).getSenderUserId());
        assertEquals("欢迎加入", ((TextMessage) messages.get(0).getContent()).getContent());
        // No callback is passed, because the effect is read through unread() instead.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, groupId, null);
        assertEquals(0, unread());
    }

    @Test
    public void aGroupsNotificationStatusIsReadBack() {
        String groupId = counselorWithGroup();
        im.setGroupMessageNotificationStatus(groupId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        // Pre-set to true so that only a read-back writing false ends the wait, which confirms the
        // do-not-disturb status set above.
        Events.GroupNotificationStatus.isNotification = true;
        im.getGroupMessageNotificationStatus(groupId);
        waitFor(() -> !Events.GroupNotificationStatus.isNotification);
    }

    @Test
    public void aRemovedGroupConversationLeavesTheList() {
        String groupId = counselorWithGroup();
        im.setGroupMessage("欢迎加入", groupId);
        // answer runs again on each check, so the list is re-fetched until it holds the one
        // conversation made by the welcome text. The cast fixes T for answer.
        waitFor(() -> answer((java.util.function.Consumer<RongIMClient.ResultCallback<List<Conversation>>>) cb ->
                RongIMClient.getInstance().getConversationList(cb)).size() == 1);
        im.removeGroupConversation(groupId);
        // Removal is checked the same way, by re-fetching until the list is empty.
        waitFor(() -> answer((java.util.function.Consumer<RongIMClient.ResultCallback<List<Conversation>>>) cb ->
                RongIMClient.getInstance().getConversationList(cb)).isEmpty());
    }

    @Test
    public void aBadTokenFailsTheConnect() {
        // A good connection comes first, so the flag is true before the bad token is tried.
        connect(signIn("13800000001", false), "US0001");
        im.connectIM("not-a-token");
        // Passes only if a failed connectIM sets the flag back to false.
        waitFor(() -> !im.getConnetedSuccess());
    }
}
