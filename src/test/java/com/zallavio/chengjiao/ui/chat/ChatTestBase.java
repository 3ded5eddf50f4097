package com.zallavio.chengjiao.ui.chat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import io.rong.imlib.RongIMClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the chat tests: a second account over the IM protocol, lists, dialogs. */
public abstract class ChatTestBase extends AppTestBase {

    /** Starts the app signed in as this account and waits until the chat is connected as him. */
    protected MainActivity start(String phone, boolean counselor, String id) {
        signIn(phone, counselor);
        MainActivity main = main();
        waitFor(() -> id.equals(RongIMClient.getInstance().getCurrentUserId()));
        return main;
    }

    /** Starts the app with the stored login; the home tab's location permission request is let be. */
    protected MainActivity main() {
        launch(WelcomeActivity.class);
        MainActivity main = (MainActivity) next();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        return main;
    }

    /** Launches the activity the app started last; a rong:// intent is resolved as Android does. */
    protected Activity opened() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        String name = intent[0].getComponent() != null ? intent[0].getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent[0], 0).activityInfo.name;
        try {
            return launch(Class.forName(name).asSubclass(Activity.class), intent[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String imToken(String phone, boolean counselor) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", "123456");
        params.put("loginType", Constants.LoginType.PASSWORD_LOGIN);
        return (counselor ? ApiFactory.getApiService().loginForSalesman(params)
                : ApiFactory.getApiService().login(params)).blockingFirst().getData().getRongToken();
    }

    /** Another account's chat client: sends a text straight to the IM server. */
    protected static void imSend(String token, String type, String targetId, String text) throws Exception {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("conversationType", type);
        body.addProperty("targetId", targetId);
        body.addProperty("objectName", "RC:TxtMsg");
        body.addProperty("content", content.toString());
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + "im/send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(10000, read(c).get("code").getAsInt());
    }

    /** A conversation's messages (JSON) as that account's client sees them. */
    protected static String imMessages(String token, String type, String targetId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + "im/messages?token=" + token
                + "&conversationType=" + type + "&targetId=" + targetId).openConnection();
        return read(c).getAsJsonArray("data").toString();
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The texts of every row of a list, as its adapter draws them. */
    protected static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text (or its clickable parent). */
    protected static void tap(View root, String text) {
        View view = withText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A group the signed-in counselor owns, made as the chat's group menu makes it. */
    protected static String createGroup(String name, String... members) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupName", name);
        params.put("groupUserList", members);
        params.put("userId", User.get().getStoreLoginInfo().getCounselorId());
        return ApiFactory.getApiService().createGroup(params).blockingFirst().getData().getGroupId();
    }

    /** A row of a list once it is laid out. */
    protected static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the latest dialog's field (if text is not null) and confirms it; gives its texts. */
    protected String confirm(String text) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        if (text != null) {
            find(root, EditText.class).setText(text);
        }
        String shown = texts(root);
        tap(root, "确定");
        idle();
        return shown;
    }
}
