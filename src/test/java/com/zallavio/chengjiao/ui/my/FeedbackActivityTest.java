/*
 * Tests the feedback screen opened from the My tab. The service phone link starts a dial intent,
 * and submitting empty text shows a toast and keeps the screen open. A complaint with text is then
 * sent and closes the screen.
 */
package com.zallavio.chengjiao.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zallavio.chengjiao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23: a complaint or suggestion reaches the server; empty text is refused; the service phone dials.
 */
public class FeedbackActivityTest extends MyTabTestBase {

    @Test
    public void complaintIsSentAndServicePhoneDials() {
        Activity screen = tile("13800000001", false, R.id.tv_my_suggest);
        screen.findViewById(R.id.tv_service_telephone).performClick();
        // Robolectric records the dial intent instead of running it, so its action and tel: data
        // can be read back.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());

        screen.findViewById(R.id.tv_submit_suggest).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Picks the complaint option before the text is typed and sent.
        screen.findViewById(R.id.ll_complain).performClick();
        ((EditText) screen.findViewById(R.id.et_suggest_or_complaint)).setText("电梯太慢");
        screen.findViewById(R.id.tv_submit_suggest).performClick();
        // The success toast comes only after the server answers, so the test waits for it instead
        // of reading the latest toast at once.
        waitForToast("成功，感谢您的建议，我们会积极采纳。");
        assertTrue(screen.isFinishing());
    }
}
