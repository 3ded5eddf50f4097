/*
 * Drives the group info screen from a group chat, once as the group's owner and once as a plain
 * member, and checks what each may do there. The helper opens the group conversation, keeps the
 * chat activity in a field, opens the info screen through the chat's first menu item and waits for
 * the group name to show. The tests then use both activities, so the helper must run before the
 * final isFinishing checks on the chat.
 */
package com.zallavio.chengjiao.ui.chat;

import android.app.Activity;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.comment.Events;
import com.zallavio.chengjiao.im.IMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44 group info: members, name, mute, quit and dissolve, by the owner or a member. */
public class GroupInfoActivityTest extends ChatTestBase {

    /**
     * Set by groupInfo so that each test can check that leaving or dissolving the group also
     * finishes the chat behind the info screen.
     */
    private Activity chat;

    private Activity groupInfo(MainActivity main, String group) {
        IMManager.getInstance().openGroupConversation(main, group, "看房群");
        chat = opened();
        // Menu.FIRST is the chat's item for group info, and the info screen is taken as the next
        // activity started.
        shadowOf(chat).clickMenuItem(Menu.FIRST);
        Activity info = next();
        TextView name = info.findViewById(R.id.tv_group_name);
        // The name shows up later, so a test goes on only once the name the group was created with
        // is on screen.
        waitFor(() -> "看房群".equals(name.getText().toString()));
        return info;
    }

    @Test
    public void theOwnerRenamesTheGroupAsTheChatTitleFollowsAndDissolvesIt() {
        MainActivity main = start("13900000001", true, "CJ0001");
        Activity info = groupInfo(main, createGroup("看房群", "US0001"));
        info.findViewById(R.id.ll_group_name).performClick();
        // An empty name is refused with a toast and nothing is renamed; the second confirm then
        // submits the new name.
        confirm("");
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        confirm("周末看房群");
        TextView name = info.findViewById(R.id.tv_group_name);
        waitFor(() -> "周末看房群".equals(name.getText().toString()));
        // The rename also reaches the open chat, whose title must follow it.
        assertEquals("周末看房群", chat.getTitle().toString());

        info.findViewById(R.id.tv_group_info_exit).performClick();
        // For the owner, the exit button dissolves the group after a confirmation whose text is
        // checked here.
        assertTrue(confirm(null).contains("是否要解散此群"));
        waitForToast("群聊已解散");
        assertTrue(info.isFinishing());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aMemberMayNotRenameButMutesAndQuits() {
        signIn("13900000001", true);
        String group = createGroup("看房群", "US0001");
        MainActivity main = start("13800000001", false, "US0001");
        Activity info = groupInfo(main, group);
        RecyclerView members = info.findViewById(R.id.rv_group_user_list);
        // Two members are expected: the group's creator and US0001, who was added when the group
        // was created.
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        info.findViewById(R.id.ll_group_name).performClick();
        assertEquals("您没有权限修改群名称", ShadowToast.getTextOfLatestToast());

        ImageView push = info.findViewById(R.id.iv_group_message_enable_push);
        // Push starts on the off icon, and one tap flips it to the on icon at once; a fresh status
        // query must then report isNotification as false.
        waitFor(() -> shadowOf(push.getDrawable()).getCreatedFromResId() == R.drawable.swich_off);
        push.performClick();
        assertEquals(R.drawable.swich_on, shadowOf(push.getDrawable()).getCreatedFromResId());
        IMManager.getInstance().getGroupMessageNotificationStatus(group);
        waitFor(() -> !Events.GroupNotificationStatus.isNotification);

        info.findViewById(R.id.tv_group_info_exit).performClick();
        // For a member, the same exit button quits the group instead, with its own confirmation
        // text.
        assertTrue(confirm(null).contains("是否要退出次群"));
        waitForToast("已退出群聊");
        assertTrue(info.isFinishing());
        assertTrue(chat.isFinishing());
    }
}
