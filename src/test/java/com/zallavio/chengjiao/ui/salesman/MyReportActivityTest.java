/*
 * Checks MyReportActivity in two modes. Launched plainly, its filings, viewing reports and follow
 * records tabs share one RecyclerView. openRow opens each tab's first row as a detail screen whose
 * entry button is hidden, which makes it read-only. Launched as a picker for one customer, with
 * HOME_CHECKING_FILLING and enableSelectOther false, it prompts for a filing at launch and answers
 * other tab taps with a toast. It also refuses a filing that is not approved and stays open.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J35: the counselor's filings, viewing reports and follow-ups, each opened read-only; as a
 * picker it takes an approved filing only.
 */
public class MyReportActivityTest extends SalesmanTestBase {

    /** Waits for the tab's first row to show the text, then opens it. */
    private Activity openRow(RecyclerView list, String text, int entryId) {
        // The same list is refilled on each tab change, so the wait matches row 0's text rather
        // than a row count. The holder check keeps row() from dereferencing null before layout.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && texts(row(list, 0)).startsWith(text));
        row(list, 0).performClick();
        Activity detail = next();
        // A GONE entry button is what makes a detail opened from this list read-only.
        assertEquals(View.GONE, detail.findViewById(entryId).getVisibility());
        return detail;
    }

    @Test
    public void eachTabListsItsRecordsAndOpensThemReadOnly() {
        signIn("13900000001", true);
        MyReportActivity reports = launch(MyReportActivity.class);
        RecyclerView list = reports.findViewById(R.id.rv_report_list);
        // The pending filing is row 0, and the approved one must also be listed.
        Activity filing = openRow(list, "看地铁沿线两室\n2024-06-03 10:00:00\n待审核\n", R.id.tv_checking_filling_entry);
        assertTrue(texts(list).contains("看汉京九榕台四室\n2024-06-01 10:00:00\n审核通过\n"));
        assertEquals("看地铁沿线两室", ((TextView) filing.findViewById(R.id.tv_checking_filling_demand)).getText().toString());

        // Switching tabs reloads the shared list, so openRow waits for the new text before
        // clicking.
        reports.findViewById(R.id.tv_check_house_report).performClick();
        Activity report = openRow(list, "客户已实地看房", R.id.tv_checking_report_entry);
        assertEquals("客户已实地看房，对户型满意，关注首付比例。", ((TextView) report.findViewById(R.id.et_report_content)).getText().toString());

        reports.findViewById(R.id.tv_check_house_record).performClick();
        Activity record = openRow(list, "电话回访", R.id.tv_follow_records_entry);
        assertEquals("电话回访，客户计划下周二次看房。", ((TextView) record.findViewById(R.id.et_follow_records_content)).getText().toString());
    }

    @Test
    public void asAPickerItTakesOnlyAnApprovedFiling() {
        signIn("13900000001", true);
        MyReportActivity picker = launch(MyReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyReportActivity.class)
                .putExtra("customerId", "US0002")
                .putExtra("reportType", Constants.SalesmanReportType.HOME_CHECKING_FILLING)
                .putExtra("enableSelectOther", false));
        // The prompt toast appears at launch, before any tap.
        assertEquals("请先选择看房报备", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_check_house_report).performClick();
        // In picker mode, the other tabs only toast.
        assertEquals("请选择看房报备", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_check_house_record).performClick();
        assertEquals("请选择看房报备", ShadowToast.getTextOfLatestToast());

        RecyclerView list = picker.findViewById(R.id.rv_report_list);
        // This customer has a single filing, and it is not approved.
        waitForRows(list, 1);
        row(list, 0).performClick();
        // A filing that is not approved is refused and the picker stays open. In the report test,
        // US0001's approved row 0 finishes the picker.
        assertEquals("请选择审核通过的看房报备", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
