/*
 * Drives the viewing-report screen that follows an approved filing. Arc menu tag 1 opens
 * MyReportActivity as a picker, and tapping a filing finishes the picker and starts
 * HomeCheckinReportActivity with a fillingId extra. A submit needs report text and then an
 * uploaded file, and each missing piece gives its own toast in that order. upload writes a small
 * file to external storage, picks it in the file chooser and hands the chooser's result back to
 * the report screen. After a submit, the report and the filing are read back from the server.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.ReportBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34: the viewing report of an approved filing, picked through the arc menu, with an uploaded
 * file.
 */
public class HomeCheckinReportActivityTest extends SalesmanTestBase {

    @Test
    public void anApprovedFilingTakesAReportWithAnUploadedFile() throws IOException {
        MyReportActivity picker = (MyReportActivity) arcMenu(openCustomer("US0001"), 1);
        RecyclerView list = picker.findViewById(R.id.rv_report_list);
        // Two filings must be in the adapter and laid out before row 0 can be clicked; row 0 is
        // the filing whose id, 2, is checked below.
        waitForRows(list, 2);
        row(list, 0).performClick();
        assertTrue(picker.isFinishing());
        HomeCheckinReportActivity report = (HomeCheckinReportActivity) next();
        // 0 is the default, so a missing extra fails here instead of passing unnoticed.
        assertEquals(2, report.getIntent().getIntExtra("fillingId", 0));
        assertEquals("张伟", ((TextView) report.findViewById(R.id.tv_checking_report_name)).getText().toString());

        // Empty text is checked before the file, so the content toast comes first, and the file
        // toast only appears once text is entered.
        report.findViewById(R.id.tv_checking_report_entry).performClick();
        waitForToast("请输入报告信息");
        ((EditText) report.findViewById(R.id.et_report_content)).setText("客户满意，准备下定");
        report.findViewById(R.id.tv_checking_report_entry).performClick();
        waitForToast("请上传文件");

        upload(report);
        assertEquals("report.pdf", ((TextView) report.findViewById(R.id.tv_file_name)).getText().toString());

        report.findViewById(R.id.tv_checking_report_entry).performClick();
        waitForToast("提交看房报告成功");
        // Reads back the counselor's reports for the customer; index 0 must be the report just
        // filed.
        ReportBean filed = ApiFactory.getApiService().getCheckingReport("US0001", "CJ0001", 1, 10).blockingFirst().getData().list.get(0);
        assertEquals("客户满意，准备下定", filed.getCheckingReport());
        // The server keeps the upload under a relative files/upload/ path, not under the local
        // file name.
        assertTrue(filed.getAccessoryUrl().startsWith("files/upload/"));
        // Filing the report moves the customer's newest filing to report state 3.
        assertEquals(3, filings("US0001").get(0).getReportState());
    }

    private void upload(HomeCheckinReportActivity report) throws IOException {
        // The chooser lists files on external storage, so the file must exist there before the
        // click; mkdirs creates the storage directory if the test environment lacks it.
        File file = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes());
        report.findViewById(R.id.ll_select_file_and_upload).performClick();
        Activity files = next();
        // The chooser's list is found by type, as the first ListView in its window.
        ListView entries = (ListView) find(files.getWindow().getDecorView(), ListView.class::isInstance);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // The adapter items are compared to the File by equals. Only the matching row is
            // clicked, and if none matches, the chooser stays open and the next assertion fails.
            if (file.equals(entries.getAdapter().getItem(i))) {
                shadowOf(entries).performItemClick(i);
            }
        }
        assertTrue(files.isFinishing());
        // The chooser's start intent names the request the result answers. Replaying it with
        // RESULT_OK makes the report screen upload the chosen file, which the success toast
        // confirms.
        shadowOf(report).receiveResult(files.getIntent(), Activity.RESULT_OK, new Intent());
        waitForToast("上传成功");
    }

    @Test
    public void withoutAFilingTheReportClosesAndAnIdShowsThatCustomer() throws IOException {
        // Without a fillingId, the screen toasts and closes during launch, so the latest toast can
        // be read at once.
        HomeCheckinReportActivity report = open(HomeCheckinReportActivity.class, "customerId", "US0002");
        assertEquals("请先选择看房报备", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());

        report = launch(HomeCheckinReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeCheckinReportActivity.class).putExtra("customerId", "US0002").putExtra("fillingId", 3));
        TextView name = report.findViewById(R.id.tv_checking_report_name);
        waitForText(name);
        assertEquals("李娜", name.getText().toString());
        report.findViewById(R.id.ll_select_file_and_upload).performClick();
        // A cancelled chooser result with no data must leave no dialog showing; a null latest
        // dialog counts as none.
        shadowOf(report).receiveResult(next().getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // With a fillingId but no customerId, a submit with both text and file must not finish the
        // screen.
        report = launch(HomeCheckinReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeCheckinReportActivity.class).putExtra("fillingId", 3));
        ((EditText) report.findViewById(R.id.et_report_content)).setText("客户满意");
        upload(report);
        report.findViewById(R.id.tv_checking_report_entry).performClick();
        assertFalse(report.isFinishing());
    }
}
