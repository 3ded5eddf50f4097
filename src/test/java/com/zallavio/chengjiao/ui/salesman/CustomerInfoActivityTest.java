/*
 * Tests the customer detail screen in the salesman app. The first test changes a customer's status
 * through a picker and the source through a text dialog, and types a demand. Saving must raise
 * three toasts; the server must then hold the new source and demand, and a fresh customer list
 * must count and filter by the new status. The second test opens a customer passed in the intent,
 * then an unknown id, whose floating menu must start nothing.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31: a customer's status, source and demand, saved with three updates.
 */
public class CustomerInfoActivityTest extends SalesmanTestBase {

    @Test
    public void saveSendsTheThreeUpdatesAndTheListShowsTheNewState() {
        CustomerInfoActivity info = openCustomer("US0002");
        // Status picker value 4 shows 成交客户; in the second test, value 3 shows 看房中.
        info.findViewById(R.id.ll_customer_type).performClick();
        ((NumberPicker) inDialog(NumberPicker.class::isInstance)).setValue(4);
        clickInDialog("确定");
        assertEquals("成交客户", ((TextView) info.findViewById(R.id.tv_customer_info_type)).getText().toString());

        info.findViewById(R.id.ll_customer_source).performClick();
        // The source dialog opens filled with the customer's stored source.
        EditText source = (EditText) inDialog(EditText.class::isInstance);
        assertEquals("线上广告", source.getText().toString());
        source.setText("");
        clickInDialog("确定");
        // An empty source is refused with a toast; the same field is then filled again and
        // confirmed.
        assertEquals("请输入客户来", ShadowToast.getTextOfLatestToast());
        source.setText("老客户介绍");
        clickInDialog("确定");
        assertEquals("老客户介绍", ((TextView) info.findViewById(R.id.tv_customer_info_source)).getText().toString());
        ((EditText) info.findViewById(R.id.tv_customer_info_demand)).setText("两室一厅");

        // One save sends three updates, each expected to toast. The count is taken first, so the
        // wait ends after exactly three more toasts, the last one being the success toast.
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.collect_list).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Source and demand are read back from the server to show the updates were stored.
        UserBean saved = ApiFactory.getApiService().getUserInfoById("US0002").blockingFirst().getData();
        assertEquals("老客户介绍", saved.getSource());
        assertEquals("两室一厅", saved.getHousingDemand());

        // The list is launched fresh, so its tags and rows come from the server after the save.
        MyCustomerActivity customers = launch(MyCustomerActivity.class);
        RecyclerView tags = customers.findViewById(R.id.rv_my_customer_tag);
        RecyclerView list = customers.findViewById(R.id.rv_my_customer_list);
        waitForRows(tags, 6);
        waitForRows(list, 2);
        // Each tag label ends with its count in brackets; after the save, 看房中 and 成交客户 each hold
        // one customer.
        assertTrue(texts(tags).contains("文电沟通(0)\n协助找房(0)\n看房中(1)\n成交客户(1)\n"));
        // Tag row 4 filters the list to one customer, whose text starts with the name and ends
        // with the closed status.
        row(tags, 4).performClick();
        waitForRows(list, 1);
        assertTrue(texts(list).startsWith("李娜\n"));
        assertTrue(texts(list).endsWith("成交\n"));
    }

    @Test
    public void aPassedCustomerGetsTheStatusPickerAndAnUnknownOneOpensNoFilings() {
        signIn("13900000001", true);
        UserBean customer = ApiFactory.getApiService().getUserInfoById("US0002").blockingFirst().getData();
        // Passes the customer object in the intent instead of an id.
        CustomerInfoActivity info = launch(CustomerInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class).putExtra("mCustomer", customer));
        info.findViewById(R.id.ll_customer_type).performClick();
        ((NumberPicker) inDialog(NumberPicker.class::isInstance)).setValue(3);
        clickInDialog("确定");
        assertEquals("看房中", ((TextView) info.findViewById(R.id.tv_customer_info_type)).getText().toString());

        // An unknown id loads nothing and toasts an error.
        info = open(CustomerInfoActivity.class, "customerId", "US9999");
        waitForToast("用户不存在");
        info.findViewById(R.id.arcMenuView).performClick();
        // The menu opens on a delay, so the looper runs 1100 ms before the item tagged 1 is looked
        // for; after the tap, 600 ms lets any delayed start run.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        find(info.findViewById(R.id.rl_customer_info_root), v -> Integer.valueOf(1).equals(v.getTag())).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // With no customer loaded, the menu item must start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
