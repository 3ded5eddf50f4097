/*
 * Supplies helpers shared by the salesman screen tests. open signs in as the counselor and
 * launches a screen with one string extra, and openCustomer and arcMenu walk from the customer
 * info screen to the screen an arc menu item starts. find and its dialog variants search view
 * trees depth first for the first view that passes a predicate. The waits poll through waitFor
 * until text or rows appear, and filings reads the counselor's filings straight from the API
 * service for assertions.
 */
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
import java.util.function.Predicate;

/** Drives the salesman screens signed in as the counselor CJ0001. */
abstract class SalesmanTestBase extends AppTestBase {

    /**
     * Signs in before every launch, so each screen opened this way sees the counselor's session. A
     * null customerId is still put as an extra, which tests use for the no-customer path.
     */
    protected <A extends Activity> A open(Class<A> cls, String key, String customerId) {
        signIn("13900000001", true);
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, customerId));
    }

    /** The customer's info screen as the customer list opens it, once loaded. */
    protected CustomerInfoActivity openCustomer(String customerId) {
        CustomerInfoActivity info = open(CustomerInfoActivity.class, "customerId", customerId);
        waitForText(info.findViewById(R.id.tv_customer_info_name));
        return info;
    }

    /** Opens the arc menu, taps the item with the tag and gives the screen it starts. */
    protected Activity arcMenu(CustomerInfoActivity info, int tag) {
        info.findViewById(R.id.arcMenuView).performClick();
        // The arc menu animates open, so the main looper is idled for 1100 ms before its items are
        // searched.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Items are found by Integer tag. Integer.valueOf(tag).equals skips views with a null or
        // non-Integer tag, and if none matches, find returns null and the click throws.
        find(info.findViewById(R.id.rl_customer_info_root), v -> Integer.valueOf(tag).equals(v.getTag())).performClick();
        // A further 600 ms lets the item's click start the next screen before next() reads it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return next();
    }

    protected void waitForText(TextView view) {
        waitFor(() -> view.getText().length() > 0);
    }

    protected View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no bound holder yet, which is why
        // callers run waitForRows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void waitForRows(RecyclerView list, int count) {
        // Requires both the adapter data and the attached children, since data can arrive before
        // layout. For a count of 0, it passes as soon as the data is empty.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count && list.getChildCount() >= count);
    }

    /**
     * Pre-order, depth first: the view itself is tested before its children, and the first match
     * in child order wins. A non-ViewGroup ends the loop at once.
     */
    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static View inDialog(Predicate<View> test) {
        // Searches the most recent dialog's window and throws if no dialog has been shown.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), test);
    }

    protected static void clickInDialog(String text) {
        // Clicks the first TextView whose text matches exactly and throws if none does.
        inDialog(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
    }

    /** The counselor's filings of the customer, newest first, as the server keeps them. */
    protected static List<ReportBean> filings(String customerId) {
        // Blocks until the API service emits once, so callers can check a submission right after
        // its success toast.
        return ApiFactory.getApiService().getCheckingFilling(customerId, "CJ0001", 1, 10).blockingFirst().getData().list;
    }
}
