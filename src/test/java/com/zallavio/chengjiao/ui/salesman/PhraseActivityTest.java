/*
 * Checks common phrases in the salesman app. After sign-in, the welcome screen passes to
 * MainActivity, and the test waits until IMManager's phrase list holds exactly the one approved
 * phrase. It then adds phrases on PhraseActivity: an empty one is refused with a toast, and a real
 * one is reported as awaiting approval and appears in the server's list fetched with status "0".
 */
package com.zallavio.chengjiao.ui.salesman;

import android.widget.EditText;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.PhraseBean;
import com.zallavio.chengjiao.im.IMManager;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J36 (salesman app): a new phrase waits for review; approved ones are offered in chat.
 */
public class PhraseActivityTest extends AppTestBase {

    /**
     * Fetches the counselor's phrases with the argument "0" and keeps only their texts, so
     * membership can be checked with contains.
     */
    private List<String> pending() {
        List<String> list = new ArrayList<>();
        for (PhraseBean bean : ApiFactory.getApiService().getPhrase("CJ0001", "0").blockingFirst().getData()) {
            list.add(bean.getContent());
        }
        return list;
    }

    private void add(PhraseActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_phrase)).setText(text);
        // The add action is on the view with id collect_list, so this click submits the text set
        // just before.
        activity.findViewById(R.id.collect_list).performClick();
    }

    @Test
    public void approvedPhrasesReachChatAndNewOnesWaitForReview() {
        signIn("13900000001", true);
        launch(WelcomeActivity.class);
        assertTrue(next() instanceof MainActivity);
        // Comparing with a singleton list means exactly one phrase is offered; an extra phrase in
        // that list would keep the wait from ending.
        waitFor(() -> IMManager.Companion.getInstance().getPhraseList()
                .equals(Collections.singletonList("您好，我是您的专属置业顾问，有任何问题随时联系我。")));

        PhraseActivity activity = launch(PhraseActivity.class);
        // An empty phrase toasts synchronously, so the latest toast is read without waiting.
        add(activity, "");
        assertEquals("请输入常用语", ShadowToast.getTextOfLatestToast());
        add(activity, "周末可以安排看房");
        waitForToast("添加成功，等待审核");
        assertTrue(pending().contains("周末可以安排看房"));
    }
}
