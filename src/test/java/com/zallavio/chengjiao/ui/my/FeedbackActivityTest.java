package com.zallavio.chengjiao.ui.my;

import android.content.Intent;
import android.widget.EditText;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23: a complaint or suggestion reaches the server; empty text is refused; the service phone dials.
 */
public class FeedbackActivityTest extends AppTestBase {

    @Test
    public void complaintIsSentAndTheScreenCloses() {
        signIn("13800000001", false);
        FeedbackActivity screen = launch(FeedbackActivity.class);
        screen.findViewById(R.id.tv_submit_suggest).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.ll_complain).performClick();
        ((EditText) screen.findViewById(R.id.et_suggest_or_complaint)).setText("电梯太慢");
        screen.findViewById(R.id.tv_submit_suggest).performClick();
        waitForToast("成功，感谢您的建议，我们会积极采纳。");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void servicePhoneDials() {
        signIn("13800000001", false);
        launch(FeedbackActivity.class).findViewById(R.id.tv_service_telephone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());
    }
}
