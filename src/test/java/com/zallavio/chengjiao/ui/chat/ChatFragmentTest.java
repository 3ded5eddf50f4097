package com.zallavio.chengjiao.ui.chat;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J40 the conversation list, J45 the unread total on the chat tab. */
public class ChatFragmentTest extends ChatTestBase {

    @Test
    public void aReceivedMessageListsItsConversationWhoseTapOpensIt() throws Exception {
        MainActivity main = start("13800000001", false, "US0001");
        main.findViewById(R.id.tv_main_tab_chat).performClick();
        idle();
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.fl_container_list)).getChildAt(0);
        // Empty before any message, so the row found later comes from the text sent below.
        assertEquals(0, list.getAdapter().getCount());

        imSend(imToken("13900000001", true), "PRIVATE", "US0001", "周六有空看房吗");
        // The row shows the sender's name and his last text.
        waitFor(() -> rows(list).contains("王磊") && rows(list).contains("周六有空看房吗"));
        list.performItemClick(null, 0, 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The title parameter is the percent-encoded UTF-8 name. The intent has no component, so
        // the package manager resolves it as Android would.
        assertEquals("rong://com.zallavio.chengjiao/conversation/private?targetId=CJ0001&title=%E7%8E%8B%E7%A3%8A",
                intent.getData().toString());
        assertEquals("com.zallavio.chengjiao.ui.chat.ConversationActivity",
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void eachArrivingMessageRaisesTheChatTabsUnreadTotal() throws Exception {
        MainActivity main = start("13800000001", false, "US0001");
        TextView unread = main.findViewById(R.id.tv_main_unread);
        // Hidden at zero unread. It shows "1" after the first text and "2" after the second.
        waitFor(() -> unread.getVisibility() == View.GONE);
        String counselor = imToken("13900000001", true);
        imSend(counselor, "PRIVATE", "US0001", "您好");
        waitFor(() -> unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString()));
        imSend(counselor, "PRIVATE", "US0001", "在吗");
        waitFor(() -> "2".equals(unread.getText().toString()));
    }
}
