/*
 * Checks the viewing filing screen, opened through arc menu tag 2 or launched directly with a
 * customerId. The demand field comes prefilled from the customer, an emptied field is refused with
 * a toast, and a submitted demand becomes the customer's newest filing with report state 0. A null
 * customerId keeps the screen open on submit.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.widget.EditText;
import android.widget.TextView;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.bean.ReportBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J33: a viewing filing for the customer, from the info screen's arc menu.
 */
public class HomeCheckingFillingActivityTest extends SalesmanTestBase {

    @Test
    public void arcMenuOpensTheFilingWhichIsCheckedAndSubmitted() {
        HomeCheckingFillingActivity filing = (HomeCheckingFillingActivity) arcMenu(openCustomer("US0002"), 2);
        EditText demand = filing.findViewById(R.id.tv_checking_filling_demand);
        // The field is prefilled with the customer's stored demand, so it is cleared to reach the
        // empty-input check.
        assertEquals("地铁沿线两室，首付150万", demand.getText().toString());
        demand.setText("");
        filing.findViewById(R.id.tv_checking_filling_entry).performClick();
        waitForToast("请输入报备信息");

        demand.setText("看万科城两室");
        filing.findViewById(R.id.tv_checking_filling_entry).performClick();
        waitForToast("添加看房报备成功");
        assertTrue(filing.isFinishing());
        // filings returns the newest first, so index 0 is this submission, and a new filing starts
        // at state 0.
        ReportBean filed = filings("US0002").get(0);
        assertEquals("看万科城两室", filed.getHousingDemand());
        assertEquals(0, filed.getReportState());
    }

    @Test
    public void openedWithACustomerIdShowsThatCustomer() {
        HomeCheckingFillingActivity none = open(HomeCheckingFillingActivity.class, "customerId", null);
        ((EditText) none.findViewById(R.id.tv_checking_filling_demand)).setText("看万科城两室");
        none.findViewById(R.id.tv_checking_filling_entry).performClick();
        // Submitting with content but no customer must not finish the screen.
        assertFalse(none.isFinishing());

        HomeCheckingFillingActivity filing = open(HomeCheckingFillingActivity.class, "customerId", "US0002");
        TextView name = filing.findViewById(R.id.tv_checking_filling_name);
        // Launched directly, the name loads asynchronously, hence the wait.
        waitForText(name);
        assertEquals("李娜", name.getText().toString());
    }
}
