package com.zallavio.chengjiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.base.ActivityCollector;
import com.zallavio.chengjiao.bean.UserBean;
import com.zallavio.chengjiao.im.IMManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on a free port, and drives its
 * screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        Constants.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the app itself
            }
        }
        ActivityCollector.activities.clear();
        IMManager.Companion.getInstance().disconnect();
        server.stop();
    }

    /**
     * Signs in with phone and password as the login screens do and stores the login, so the
     * start goes to the main screen; a counselor signs in to the salesman app.
     */
    protected UserBean signIn(String phone, boolean counselor) {
        Constants.isSalesman = counselor;
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", "123456");
        params.put("loginType", Constants.LoginType.PASSWORD_LOGIN);
        UserBean user = (counselor ? ApiFactory.getApiService().loginForSalesman(params)
                : ApiFactory.getApiService().login(params)).blockingFirst().getData();
        User.get().setFirstOepn(false);
        User.get().storeLoginInfo(user);
        return user;
    }

    protected <A extends Activity> A launch(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Destroys the launched activity, as leaving it for good does. */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected <A extends Activity> A launch(Class<A> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Launches the activity the app asked to start last, waiting for it up to ten seconds.
     */
    protected Activity next() {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            return launch(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, while network answers arrive; fails after
     * ten seconds.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Every text the view and its visible children show, one after another.
     */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
