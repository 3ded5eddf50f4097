/*
 * Exercises the address book in two roles on top of ChatTestBase. Opened from the chat tab, a tap
 * on a contact starts a private conversation with them. Opened from a group's member grid, a tap
 * on a customer who is not yet a member asks for confirmation and adds them to the group. The
 * second test also checks the IM side, polling the group's messages under the added customer's
 * token until the join notice arrives.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.chat.ChatTestBase;
import com.zallavio.chengjiao.ui.chat.GroupInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J39 the address book: a private chat, or a customer picked for a group. */
public class MyAddressListActivityTest extends ChatTestBase {
    /**
     * Used to build the explicit intent that opens GroupInfoActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void itListsCustomersAndTaggedColleaguesAndATapOpensThePrivateChat() {
        MainActivity main = start("13900000001", true, "CJ0001");
        main.findViewById(R.id.tv_main_tab_chat).performClick();
        idle();
        main.findViewById(R.id.iv_chat_address_list).performClick();
        Activity book = next();
        RecyclerView list = book.findViewById(R.id.rv_my_address_list);
        // Three entries load asynchronously. Customer rows have one text line, while the colleague
        // at index 2 has a second line with a role tag.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("张伟\n", texts(item(list, 0)));
        assertEquals("陈静\n辅顾问\n", texts(item(list, 2)));
        item(list, 1).performClick();
        Activity chat = opened();
        assertEquals("ConversationActivity", chat.getClass().getSimpleName());
        assertEquals("李娜", chat.getTitle().toString());
        // The conversation screen gets its target from a query parameter of the intent's data URI,
        // not from an extra.
        assertEquals("US0002", chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void fromGroupInfoItAddsACustomerNotYetInTheGroup() throws Exception {
        start("13900000001", true, "CJ0001");
        // The group starts with customer US0001, which is why that customer is refused below.
        String group = createGroup("看房群", "US0001");
        Activity info = launch(GroupInfoActivity.class, new Intent(app, GroupInfoActivity.class).putExtra("groupId", group));
        RecyclerView members = info.findViewById(R.id.rv_group_user_list);
        waitFor(() -> members.getAdapter().getItemCount() == 3);
        // Cell 2 of the member grid is the one that opens the address book.
        item(members, 2).performClick();
        Activity book = next();
        RecyclerView list = book.findViewById(R.id.rv_my_address_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 0 is already a member, so the tap only toasts and the book stays open.
        item(list, 0).performClick();
        assertEquals("此用户已在群聊中", ShadowToast.getTextOfLatestToast());
        item(list, 1).performClick();
        // Row 1 is not a member, so a confirmation naming that customer appears. Once confirm
        // returns, the book is finishing and the add toast follows.
        assertTrue(confirm(null).contains("是否将李娜拉入此群"));
        assertTrue(book.isFinishing());
        waitForToast("添加成功");
        // The grid grows from three cells to four once the server answers.
        waitFor(() -> members.getAdapter().getItemCount() == 4);
        // imMessages throws checked exceptions, which the lambda cannot declare, so they are
        // rethrown unchecked as an AssertionError that carries the cause.
        waitFor(() -> {
            try {
                return imMessages(imToken("13800000002", false), "GROUP", group).contains("我被王磊拉入群聊");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
