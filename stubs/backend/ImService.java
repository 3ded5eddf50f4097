// Part of the backend stand-in (see BackendServer): the app's REST and chat server for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat part (paths im/...). The caller is identified by the IM token (the rongToken handed
 * out at login). A PRIVATE message goes to the sender and the target account, a GROUP message to
 * every member of the backend group at the time it is sent. Each participant sees a message with
 * targetId from his own side: the other person for PRIVATE, the group for GROUP.
 */
final class ImService {

    static final String PRIVATE = "PRIVATE";
    static final String GROUP = "GROUP";

    private final Store store;
    /** All messages; messageId n is at index n - 1. */
    private final List<Message> messages = new ArrayList<>();
    /** user id -> conversation key -> conversation. */
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    /** user id + conversation key -> notification status (absent = 1, notify). */
    private final Map<String, Integer> notification = new HashMap<>();

    private static final class Message {
        long messageId;
        String conversationType;
        String targetId;
        String senderUserId;
        String objectName;
        String content;
        long sentTime;
        List<String> participants;
    }

    private static final class Conversation {
        String conversationType;
        String targetId;
        long lastMessageId;
        int unreadCount;
        boolean removed;
    }

    ImService(Store store) {
        this.store = store;
    }

    Reply handle(Request req) {
        String name = req.path.substring("im/".length());
        switch (name) {
            case "connect":
                return connect(req);
            case "send":
                return send(req);
            case "poll":
                return poll(req);
            case "messages":
                return messages(req);
            case "conversations":
                return conversationList(req);
            case "read":
                return read(req);
            case "remove":
                return remove(req);
            case "notification":
                return notification(req);
            case "groupMembers":
                return groupMembers(req);
            default:
                throw new ApiError(ApiError.NOT_FOUND, "接口不存在: " + req.path, 404);
        }
    }

    /** Time of the last PRIVATE message between two accounts, 0 if none. */
    long lastChatTime(String a, String b) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (PRIVATE.equals(m.conversationType) && m.participants.contains(a)
                    && m.participants.contains(b)) {
                return m.sentTime;
            }
        }
        return 0;
    }

    private String caller(Request req) {
        String user = store.imUser(req.str("token"));
        if (user == null) {
            throw new ApiError(ApiError.NOT_SIGNED_IN, "IM 令牌无效，请重新登录");
        }
        return user;
    }

    private static String conversationType(Request req) {
        String type = req.required("conversationType").toUpperCase();
        if (!PRIVATE.equals(type) && !GROUP.equals(type)) {
            throw ApiError.failed("conversationType 只能是 PRIVATE 或 GROUP");
        }
        return type;
    }

    private static String key(String type, String targetId) {
        return type + ":" + targetId;
    }

    /** The conversation a message belongs to, as seen by this user. */
    private static String targetFor(Message m, String user) {
        if (GROUP.equals(m.conversationType) || user.equals(m.senderUserId)) {
            return m.targetId;
        }
        return m.senderUserId;
    }

    private static JsonObject toJson(Message m, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.messageId);
        o.addProperty("conversationType", m.conversationType);
        o.addProperty("targetId", targetFor(m, user));
        o.addProperty("senderUserId", m.senderUserId);
        o.addProperty("objectName", m.objectName);
        o.addProperty("content", m.content);
        o.addProperty("sentTime", m.sentTime);
        return o;
    }

    private Reply connect(Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", caller(req));
        return Reply.ok(o);
    }

    private Reply send(Request req) {
        String sender = caller(req);
        String type = conversationType(req);
        String targetId = req.required("targetId");
        String objectName = req.required("objectName");
        if (!req.has("content")) {
            throw ApiError.failed("缺少参数 content");
        }
        JsonElement content = req.params.get("content");
        List<String> participants;
        if (PRIVATE.equals(type)) {
            if (!store.isAccount(targetId)) {
                throw ApiError.failed("用户不存在: " + targetId);
            }
            if (targetId.equals(sender)) {
                throw ApiError.failed("不能给自己发消息");
            }
            participants = new ArrayList<>(Arrays.asList(sender, targetId));
        } else {
            JsonObject group = Store.find(store.groups, "groupId", targetId);
            if (group == null) {
                throw ApiError.failed("群组不存在: " + targetId);
            }
            participants = Store.strings(group, "members");
            if (!participants.contains(sender)) {
                throw new ApiError(ApiError.FORBIDDEN, "您不在该群中");
            }
        }
        Message m = new Message();
        m.messageId = messages.size() + 1;
        m.conversationType = type;
        m.targetId = targetId;
        m.senderUserId = sender;
        m.objectName = objectName;
        m.content = content.isJsonPrimitive() ? content.getAsString() : content.toString();
        m.sentTime = System.currentTimeMillis();
        m.participants = participants;
        messages.add(m);
        for (String user : participants) {
            Map<String, Conversation> list = conversations.get(user);
            if (list == null) {
                list = new LinkedHashMap<>();
                conversations.put(user, list);
            }
            String target = targetFor(m, user);
            Conversation c = list.get(key(type, target));
            if (c == null) {
                c = new Conversation();
                c.conversationType = type;
                c.targetId = target;
                list.put(key(type, target), c);
            }
            c.lastMessageId = m.messageId;
            c.removed = false;
            if (!user.equals(sender)) {
                c.unreadCount++;
            }
        }
        return Reply.ok(toJson(m, sender));
    }

    private Reply poll(Request req) {
        String user = caller(req);
        long since = req.longValue("since", 0);
        JsonArray list = new JsonArray();
        for (int i = (int) Math.max(0, Math.min(since, messages.size())); i < messages.size(); i++) {
            Message m = messages.get(i);
            if (m.participants.contains(user)) {
                list.add(toJson(m, user));
            }
        }
        return Reply.ok(list);
    }

    private Reply messages(Request req) {
        String user = caller(req);
        String type = conversationType(req);
        String targetId = req.required("targetId");
        JsonArray list = new JsonArray();
        for (Message m : messages) {
            if (m.participants.contains(user) && m.conversationType.equals(type)
                    && targetFor(m, user).equals(targetId)) {
                list.add(toJson(m, user));
            }
        }
        return Reply.ok(list);
    }

    private Reply conversationList(Request req) {
        String user = caller(req);
        List<Conversation> shown = new ArrayList<>();
        Map<String, Conversation> all = conversations.get(user);
        if (all != null) {
            for (Conversation c : all.values()) {
                if (!c.removed) {
                    shown.add(c);
                }
            }
        }
        // Newest first; message ids grow with time, so they order the list.
        Collections.sort(shown, (a, b) -> Long.compare(b.lastMessageId, a.lastMessageId));
        JsonArray list = new JsonArray();
        for (Conversation c : shown) {
            Message last = messages.get((int) c.lastMessageId - 1);
            JsonObject o = new JsonObject();
            o.addProperty("conversationType", c.conversationType);
            o.addProperty("targetId", c.targetId);
            o.add("lastMessage", toJson(last, user));
            o.addProperty("unreadCount", c.unreadCount);
            o.addProperty("sentTime", last.sentTime);
            list.add(o);
        }
        return Reply.ok(list);
    }

    private Conversation conversation(String user, Request req) {
        Map<String, Conversation> all = conversations.get(user);
        String key = key(conversationType(req), req.required("targetId"));
        return all == null ? null : all.get(key);
    }

    private Reply read(Request req) {
        Conversation c = conversation(caller(req), req);
        if (c != null) {
            c.unreadCount = 0;
        }
        return Reply.ok(null);
    }

    private Reply remove(Request req) {
        Conversation c = conversation(caller(req), req);
        if (c != null) {
            c.removed = true;
            c.unreadCount = 0;
        }
        return Reply.ok(null);
    }

    private Reply notification(Request req) {
        String user = caller(req);
        String key = user + "|" + key(conversationType(req), req.required("targetId"));
        if ("POST".equals(req.method)) {
            int status = req.requiredInt("status");
            if (status != 0 && status != 1) {
                throw ApiError.failed("status 只能是 0 或 1");
            }
            notification.put(key, status);
        }
        Integer status = notification.get(key);
        JsonObject o = new JsonObject();
        o.addProperty("status", status == null ? 1 : status);
        return Reply.ok(o);
    }

    private Reply groupMembers(Request req) {
        JsonObject group = Store.find(store.groups, "groupId", req.required("groupId"));
        if (group == null) {
            throw ApiError.failed("群组不存在");
        }
        return Reply.ok(group.get("members").deepCopy());
    }
}
