/*
 * Unlike the real RongCloud client, which holds a long-lived connection to RongCloud's servers and
 * keeps messages and conversations in a local database, this stub stores nothing on disk. History,
 * the conversation list, unread counts and notification settings are fetched from the backend by a
 * new HTTP request on each call, and new messages arrive only through the fixed-interval poll.
 */
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the RongCloud IM client (RongIMClient): talks to the IM part of the backend
 * stand-in (paths im/... under the URL given to setServerInfo) with OkHttp on one background
 * thread, so requests run in the order they are made; every callback comes on the main thread.
 * While connected it polls im/poll every 1.5 s and hands each new message, once, to the receive
 * listeners: messages of others, messages this user sent elsewhere, and (right after the server
 * stored them) the ones sent through this client. For each message of someone else it also sends
 * the PushMessageReceiver.ACTION_MESSAGE_ARRIVED broadcast to this app.
 */
public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN,
        RC_NET_UNAVAILABLE,
        RC_CONN_TOKEN_INCORRECT
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        /** The server knows no such token. */
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same poll come after this one. */
        boolean onReceived(Message message, int left);
    }

    private static final int SUCCESS = 10000;
    private static final int TOKEN_UNKNOWN = 401;
    private static final long POLL_MILLIS = 1500;
    /** The longest short video, in seconds; the server sets no limit of its own. */
    private static final int VIDEO_LIMIT_SECONDS = 300;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Map<String, Class<? extends MessageContent>> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("RC:TxtMsg", TextMessage.class);
        KINDS.put("RC:ImgMsg", ImageMessage.class);
        KINDS.put("RC:SightMsg", SightMessage.class);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final List<OnReceiveMessageListener> LISTENERS = new CopyOnWriteArrayList<>();

    private final OkHttpClient http = new OkHttpClient();
    private final Gson gson = new Gson();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "RongIMClient");
        thread.setDaemon(true);
        return thread;
    });

    private volatile Context context;
    private volatile String serverUrl;
    private volatile String token;
    private volatile String userId;
    // Touched on the worker thread only.
    private long lastMessageId;
    private final Set<Long> sentIds = new HashSet<>();
    private ScheduledFuture<?> polling;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    /** The server's base URL, e.g. "http://127.0.0.1:8088/". */
    public static void setServerInfo(String serverUrl) {
        INSTANCE.serverUrl = serverUrl;
    }

    /** Ends any earlier session, signs in with the IM token and starts polling. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        client.worker.execute(() -> {
            client.stop();
            try {
                JsonObject body = new JsonObject();
                body.addProperty("token", token);
                final String userId = client.post("im/connect", body).getAsJsonObject().get("userId").getAsString();
                // Everything already on the server is history, not news.
                long last = 0;
                for (JsonElement e : client.get("im/poll", "token", token, "since", "0").getAsJsonArray()) {
                    last = Math.max(last, e.getAsJsonObject().get("messageId").getAsLong());
                }
                client.lastMessageId = last;
                client.sentIds.clear();
                client.token = token;
                client.userId = userId;
                client.polling = client.worker.scheduleWithFixedDelay(client::poll, POLL_MILLIS, POLL_MILLIS,
                        TimeUnit.MILLISECONDS);
                main(() -> {
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                });
            } catch (ImError e) {
                main(() -> {
                    if (callback == null) {
                        return;
                    }
                    if (e.code == ErrorCode.RC_CONN_TOKEN_INCORRECT) {
                        callback.onTokenIncorrect();
                    } else {
                        callback.onError(e.code);
                    }
                });
            }
        });
        return client;
    }

    /** Stops polling and forgets the signed-in user. */
    public void logout() {
        worker.execute(this::stop);
    }

    public String getCurrentUserId() {
        return userId;
    }

    public int getVideoLimitTime() {
        return VIDEO_LIMIT_SECONDS;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        LISTENERS.remove(listener);
    }

    /** Sends any message kind; a picture gets its base64 thumbnail first. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        worker.execute(() -> {
            try {
                MessageContent content = message.getContent();
                if (content instanceof ImageMessage && ((ImageMessage) content).getBase64() == null) {
                    ImageMessage image = (ImageMessage) content;
                    image.setBase64(thumbnail(image.getThumUri() != null ? image.getThumUri() : image.getLocalUri()));
                }
                String objectName = null;
                for (Map.Entry<String, Class<? extends MessageContent>> kind : KINDS.entrySet()) {
                    if (kind.getValue().isInstance(content)) {
                        objectName = kind.getKey();
                    }
                }
                if (objectName == null) {
                    throw new ImError(ErrorCode.UNKNOWN);
                }
                JsonObject body = conversationBody(message.getConversationType(), message.getTargetId());
                body.addProperty("objectName", objectName);
                body.addProperty("content", gson.toJson(content));
                final Message stored = parseMessage(post("im/send", body).getAsJsonObject());
                sentIds.add(stored.getMessageId());
                main(() -> {
                    dispatch(stored, 0);
                    if (callback != null) {
                        callback.onSuccess(stored);
                    }
                });
            } catch (ImError e) {
                main(() -> {
                    if (callback != null) {
                        callback.onError(message, e.code);
                    }
                });
            }
        });
    }

    /** The conversation's messages, oldest first. */
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId,
                                   ResultCallback<List<Message>> callback) {
        // The real client's getHistoryMessages takes an oldest message id and a count, and reads
        // that page from its local store; getRemoteHistoryMessages is the call that asks the
        // server. This stub has neither argument and returns the whole conversation from the
        // server in one list.
        run(() -> {
            List<Message> list = new ArrayList<>();
            for (JsonElement e : get("im/messages", "token", token(), "conversationType", type.name(),
                    "targetId", targetId).getAsJsonArray()) {
                list.add(parseMessage(e.getAsJsonObject()));
            }
            return list;
        }, callback);
    }

    /** This user's conversations, newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        run(this::conversations, callback);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        run(() -> {
            int total = 0;
            for (Conversation conversation : conversations()) {
                total += conversation.getUnreadMessageCount();
            }
            return total;
        }, callback);
    }

    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId,
                                          ResultCallback<Boolean> callback) {
        run(() -> {
            post("im/read", conversationBody(type, targetId));
            return true;
        }, callback);
    }

    public void removeConversation(final Conversation.ConversationType type, final String targetId,
                                   ResultCallback<Boolean> callback) {
        run(() -> {
            post("im/remove", conversationBody(type, targetId));
            return true;
        }, callback);
    }

    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        run(() -> {
            JsonObject body = conversationBody(type, targetId);
            body.addProperty("status", status.getValue());
            post("im/notification", body);
            return status;
        }, callback);
    }

    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        run(() -> {
            JsonObject data = get("im/notification", "token", token(), "conversationType", type.name(),
                    "targetId", targetId).getAsJsonObject();
            return Conversation.ConversationNotificationStatus.setValue(data.get("status").getAsInt());
        }, callback);
    }

    // ---- background work ----

    private interface Work<T> {
        T run() throws ImError;
    }

    private static final class ImError extends Exception {
        final ErrorCode code;

        ImError(ErrorCode code) {
            super(code.name());
            this.code = code;
        }
    }

    private <T> void run(final Work<T> work, final ResultCallback<T> callback) {
        worker.execute(() -> {
            try {
                final T result = work.run();
                main(() -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
            } catch (ImError e) {
                main(() -> {
                    if (callback != null) {
                        callback.onError(e.code);
                    }
                });
            }
        });
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void stop() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
        token = null;
        userId = null;
    }

    private void poll() {
        final String me = userId;
        String current = token;
        if (current == null) {
            return;
        }
        try {
            JsonArray list = get("im/poll", "token", current, "since", String.valueOf(lastMessageId)).getAsJsonArray();
            int left = list.size();
            for (JsonElement e : list) {
                final Message message = parseMessage(e.getAsJsonObject());
                final int after = --left;
                lastMessageId = Math.max(lastMessageId, message.getMessageId());
                if (sentIds.remove(message.getMessageId())) {
                    continue;
                }
                main(() -> {
                    dispatch(message, after);
                    if (me != null && !me.equals(message.getSenderUserId())) {
                        announce(message);
                    }
                });
            }
        } catch (ImError | RuntimeException e) {
            Log.w("RongIMClient", "poll failed: " + e);
        }
    }

    private void dispatch(Message message, int left) {
        for (OnReceiveMessageListener listener : LISTENERS) {
            listener.onReceived(message, left);
        }
    }

    /** The notification broadcast that PushMessageReceiver turns into onNotificationMessageArrived. */
    private void announce(Message message) {
        Context app = context;
        if (app == null) {
            return;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).setPackage(app.getPackageName());
        intent.putExtra("conversationType", message.getConversationType() == null ? null
                : message.getConversationType().getName());
        intent.putExtra("targetId", message.getTargetId());
        intent.putExtra("senderId", message.getSenderUserId());
        intent.putExtra("objectName", message.getObjectName());
        intent.putExtra("pushContent", message.getContent() == null ? "" : message.getContent().toString());
        app.sendBroadcast(intent);
    }

    private List<Conversation> conversations() throws ImError {
        List<Conversation> list = new ArrayList<>();
        for (JsonElement e : get("im/conversations", "token", token()).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement last = o.get("lastMessage");
            list.add(new Conversation(type(o.get("conversationType").getAsString()), o.get("targetId").getAsString(),
                    last == null || last.isJsonNull() ? null : parseMessage(last.getAsJsonObject()),
                    o.get("unreadCount").getAsInt(), o.get("sentTime").getAsLong()));
        }
        return list;
    }

    private Message parseMessage(JsonObject o) {
        String objectName = o.get("objectName").getAsString();
        MessageContent content = null;
        Class<? extends MessageContent> kind = KINDS.get(objectName);
        if (kind != null) {
            try {
                content = gson.fromJson(o.get("content").getAsString(), kind);
            } catch (JsonParseException e) {
                Log.w("RongIMClient", "unreadable " + objectName + ": " + e);
            }
        }
        return new Message(o.get("messageId").getAsLong(), type(o.get("conversationType").getAsString()),
                o.get("targetId").getAsString(), o.get("senderUserId").getAsString(), objectName, content,
                o.get("sentTime").getAsLong());
    }

    private static Conversation.ConversationType type(String name) {
        try {
            return Conversation.ConversationType.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String token() throws ImError {
        String current = token;
        if (current == null) {
            throw new ImError(ErrorCode.UNKNOWN);
        }
        return current;
    }

    private JsonObject conversationBody(Conversation.ConversationType type, String targetId) throws ImError {
        JsonObject body = new JsonObject();
        body.addProperty("token", token());
        body.addProperty("conversationType", type.name());
        body.addProperty("targetId", targetId);
        return body;
    }

    private String url(String path) throws ImError {
        String base = serverUrl;
        if (base == null) {
            throw new ImError(ErrorCode.RC_NET_UNAVAILABLE);
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private JsonElement post(String path, JsonObject body) throws ImError {
        return execute(new Request.Builder().url(url(path)).post(RequestBody.create(JSON, body.toString())).build());
    }

    private JsonElement get(String path, String... params) throws ImError {
        HttpUrl.Builder url = HttpUrl.get(url(path)).newBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        return execute(new Request.Builder().url(url.build()).get().build());
    }

    private JsonElement execute(Request request) throws ImError {
        try (Response response = http.newCall(request).execute()) {
            ResponseBody body = response.body();
            JsonObject envelope = JsonParser.parseString(body == null ? "" : body.string()).getAsJsonObject();
            int code = envelope.get("code").getAsInt();
            // The real ErrorCode has many specific codes, but here every failure collapses into
            // three. A server code of 401 becomes RC_CONN_TOKEN_INCORRECT and an IOException
            // becomes RC_NET_UNAVAILABLE. Any other server code, or a reply that can't be read as
            // the expected JSON, becomes UNKNOWN.
            if (code != SUCCESS) {
                throw new ImError(code == TOKEN_UNKNOWN ? ErrorCode.RC_CONN_TOKEN_INCORRECT : ErrorCode.UNKNOWN);
            }
            return envelope.get("data");
        } catch (IOException e) {
            throw new ImError(ErrorCode.RC_NET_UNAVAILABLE);
        } catch (RuntimeException e) {
            throw new ImError(ErrorCode.UNKNOWN);
        }
    }

    /** A JPEG of at most 240 px a side, base64, or null when the picture can't be read. */
    private String thumbnail(Uri uri) {
        Context app = context;
        if (uri == null || app == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 240) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
