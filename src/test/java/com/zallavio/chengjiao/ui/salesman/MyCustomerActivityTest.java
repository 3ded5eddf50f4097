/*
 * Checks the counselor's customer list. Six status tags each show a count. Tapping a tag reloads
 * the list with only that status, tag 0 brings back every customer, and a customer row opens the
 * info screen with the customer's fields.
 */
package com.zallavio.chengjiao.ui.salesman;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J30: the counselor's customers, counted per status, filtered by the status tag.
 */
public class MyCustomerActivityTest extends SalesmanTestBase {

    @Test
    public void countsPerStatusFilterByTagAndOpenTheCustomer() {
        signIn("13900000001", true);
        MyCustomerActivity customers = launch(MyCustomerActivity.class);
        RecyclerView tags = customers.findViewById(R.id.rv_my_customer_tag);
        RecyclerView list = customers.findViewById(R.id.rv_my_customer_list);
        // Both lists load asynchronously. waitForRows needs the adapter data and the laid-out
        // children, so rows can be clicked afterwards.
        waitForRows(tags, 6);
        waitForRows(list, 2);
        // The per-status counts add up to the total: 2 = 1 + 0 + 1 + 0 + 0.
        assertEquals("客户总表(2)\n文电沟通(1)\n协助找房(0)\n看房中(1)\n成交客户(0)\n流失客户(0)\n", texts(tags));

        row(tags, 1).performClick();
        waitForRows(list, 1);
        // The empty second line is a field that has no text for this customer.
        assertEquals("李娜\n\n未成交\n", texts(list));
        row(tags, 2).performClick();
        // A status with no customers must empty the list, not keep the previous rows.
        waitForRows(list, 0);

        row(tags, 0).performClick();
        waitForRows(list, 2);
        row(list, 1).performClick();
        CustomerInfoActivity info = (CustomerInfoActivity) next();
        waitForText(info.findViewById(R.id.tv_customer_info_name));
        // startsWith lets the screen show more fields after the status.
        assertTrue(texts(info.findViewById(R.id.rl_customer_info_root)).startsWith("李娜\n性别\n女\n年龄\n28\n籍贯\n广州市\n电话\n13800000002\n客户来源\n线上广告\n客户状态\n文电沟通\n"));
    }
}
