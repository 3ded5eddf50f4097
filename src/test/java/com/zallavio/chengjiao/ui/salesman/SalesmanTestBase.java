package com.zallavio.chengjiao.ui.salesman;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.ReportBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Signs in as the counselor CJ0001 and drives the salesman screens: a customer's info screen, its
 * arc menu, lists and dialogs.
 */
abstract class SalesmanTestBase extends AppTestBase {

    protected <A extends Activity> A open(Class<A> cls, String key, String customerId) {
        signIn("13900000001", true);
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, customerId));
    }

    /** The customer's info screen as the customer list opens it, once the customer has loaded. */
    protected CustomerInfoActivity openCustomer(String customerId) {
        CustomerInfoActivity info = open(CustomerInfoActivity.class, "customerId", customerId);
        waitForText(info.findViewById(R.id.tv_customer_info_name));
        return info;
    }

    /** Opens the arc menu, taps the item with the tag and gives the screen it starts. */
    protected Activity arcMenu(CustomerInfoActivity info, int tag) {
        info.findViewById(R.id.arcMenuView).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        ViewGroup root = info.findViewById(R.id.rl_customer_info_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (Integer.valueOf(tag).equals(root.getChildAt(i).getTag())) {
                root.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return next();
    }

    protected void waitForText(TextView view) {
        waitFor(() -> view.getText().length() > 0);
    }

    protected View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void waitForRows(RecyclerView list, int count) {
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count && list.getChildCount() >= count);
    }

    /** Clicks the view of the latest dialog that shows the text. */
    protected void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The counselor's filings of the customer, newest first, as the server keeps them. */
    protected static List<ReportBean> filings(String customerId) {
        return ApiFactory.getApiService().getCheckingFilling(customerId, "CJ0001", 1, 10).blockingFirst().getData().list;
    }
}
