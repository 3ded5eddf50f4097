/*
 * Checks the follow-up record screen for a customer, reached either through the customer info
 * screen's arc menu or launched directly with a customerId extra. Its entry button refuses empty
 * content with a toast and otherwise submits the text. A successful submit finishes the screen.
 * Each test then reads the customer's records back from the API service to confirm the text was
 * stored, relying on the server returning the newest record at index 0.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.widget.EditText;
import android.widget.TextView;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.ReportBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J32: a follow-up record for the customer, from the info screen's arc menu.
 */
public class FollowRecordsActivityTest extends SalesmanTestBase {

    /**
     * Blocks on the first emission of the customer's follow records for counselor CJ0001 and takes
     * index 0, which must be the record just submitted. An empty list throws
     * IndexOutOfBoundsException instead of failing an assertion.
     */
    private static ReportBean latestRecord(String customerId) {
        return ApiFactory.getApiService().getFollowRecords(customerId, "CJ0001", 1, 10).blockingFirst().getData().list.get(0);
    }

    @Test
    public void arcMenuOpensTheRecordWhichIsCheckedAndSubmitted() {
        // Arc menu tag 0 is the follow-record item; the cast fails if the menu starts any other
        // screen.
        FollowRecordsActivity records = (FollowRecordsActivity) arcMenu(openCustomer("US0002"), 0);
        assertEquals("李娜", ((TextView) records.findViewById(R.id.tv_follow_records_name)).getText().toString());
        // Tapping before typing must only toast, which shows that empty content is refused before
        // anything is sent.
        records.findViewById(R.id.tv_follow_records_entry).performClick();
        waitForToast("请输入跟进记录");

        ((EditText) records.findViewById(R.id.et_follow_records_content)).setText("约了周六看房");
        records.findViewById(R.id.tv_follow_records_entry).performClick();
        waitForToast("提交跟进记录成功");
        // A successful submit finishes the screen, so the stored text is checked on the server
        // rather than in the UI.
        assertTrue(records.isFinishing());
        assertEquals("约了周六看房", latestRecord("US0002").getFollowUpRecords());
    }

    @Test
    public void openedWithACustomerIdShowsAndFilesForThatCustomer() {
        // With a null customerId, filling in the content is not enough: the submit must leave the
        // screen open.
        FollowRecordsActivity none = open(FollowRecordsActivity.class, "customerId", null);
        ((EditText) none.findViewById(R.id.et_follow_records_content)).setText("电话沟通");
        none.findViewById(R.id.tv_follow_records_entry).performClick();
        assertFalse(none.isFinishing());

        FollowRecordsActivity records = open(FollowRecordsActivity.class, "customerId", "US0002");
        TextView name = records.findViewById(R.id.tv_follow_records_name);
        // Launched directly, the name arrives asynchronously, so it is waited for before it is
        // read.
        waitForText(name);
        assertEquals("李娜", name.getText().toString());
        ((EditText) records.findViewById(R.id.et_follow_records_content)).setText("电话沟通");
        records.findViewById(R.id.tv_follow_records_entry).performClick();
        waitForToast("提交跟进记录成功");
        assertEquals("电话沟通", latestRecord("US0002").getFollowUpRecords());
    }
}
