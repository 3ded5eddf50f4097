// Part of the backend stand-in (see BackendServer): the app's REST and chat server for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory state: the records of backend/data.json (one fresh copy per server), the signed-in
 * sessions, IM tokens and the SMS codes that were sent. Callers hold the store's lock.
 */
final class Store {

    static final String DATA_RESOURCE = "backend/data.json";
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    final JsonObject data;
    final List<JsonObject> customers;
    final List<JsonObject> counselors;
    final List<JsonObject> banners;
    final List<JsonObject> bootPages;
    final List<JsonObject> news;
    final List<JsonObject> videos;
    final List<JsonObject> helps;
    final List<JsonObject> agreements;
    final List<JsonObject> files;
    final List<JsonObject> houses;
    final List<JsonObject> collections;
    final List<JsonObject> filings;
    final List<JsonObject> checkingReports;
    final List<JsonObject> followRecords;
    final List<JsonObject> phrases;
    final List<JsonObject> feedback;
    final List<JsonObject> groups;
    final List<String> hotWords = new ArrayList<>();

    /** user_token -> account id (customer userId or counselorId). */
    private final Map<String, String> sessions = new HashMap<>();
    /** IM token -> account id. */
    private final Map<String, String> imTokens = new HashMap<>();
    /** phone -> the last code sent to it. */
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static final class SmsCode {
        final String code;
        final int type;
        final long expires;

        SmsCode(String code, int type, long expires) {
            this.code = code;
            this.type = type;
            this.expires = expires;
        }
    }

    private Store(JsonObject data) {
        this.data = data;
        customers = list("customers");
        counselors = list("counselors");
        banners = list("banners");
        bootPages = list("bootPages");
        news = list("news");
        videos = list("videos");
        helps = list("helps");
        agreements = list("agreements");
        files = list("files");
        houses = list("houses");
        collections = list("collections");
        filings = list("filings");
        checkingReports = list("checkingReports");
        followRecords = list("followRecords");
        phrases = list("phrases");
        feedback = list("feedback");
        groups = list("groups");
        if (data.has("hotWords")) {
            for (JsonElement word : data.getAsJsonArray("hotWords")) {
                hotWords.add(word.getAsString());
            }
        }
    }

    /** Reads backend/data.json from the classpath; every call gives an independent copy. */
    static Store load() {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IllegalStateException(DATA_RESOURCE + " is not on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        if (data.has(name)) {
            for (JsonElement e : data.getAsJsonArray(name)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ---- accounts ----

    JsonObject customer(String userId) {
        return find(customers, "userId", userId);
    }

    JsonObject counselor(String counselorId) {
        return find(counselors, "counselorId", counselorId);
    }

    boolean isAccount(String id) {
        return customer(id) != null || counselor(id) != null;
    }

    /** The name shown for an account: userName of a customer, counselorName of a counselor. */
    String displayName(String id) {
        JsonObject c = customer(id);
        if (c != null) {
            return str(c, "userName");
        }
        JsonObject k = counselor(id);
        return k == null ? "" : str(k, "counselorName");
    }

    String headPortrait(String id) {
        JsonObject account = customer(id) != null ? customer(id) : counselor(id);
        return account == null ? "" : str(account, "headPortrait");
    }

    static JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    // ---- sessions and tokens ----

    String newSession(String accountId) {
        String token = randomHex(16);
        sessions.put(token, accountId);
        return token;
    }

    String sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The account's IM token, made on first use and kept for later logins. */
    String imToken(JsonObject account, String accountId) {
        String token = str(account, "rongToken");
        if (token.isEmpty()) {
            token = "im-" + randomHex(12);
            account.addProperty("rongToken", token);
        }
        imTokens.put(token, accountId);
        return token;
    }

    String imUser(String token) {
        return token == null ? null : imTokens.get(token);
    }

    // ---- SMS codes ----

    String sendCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new SmsCode(code, type, System.currentTimeMillis() + CODE_LIFETIME_MS));
        System.out.println("SMS code for " + phone + ": " + code);
        System.out.flush();
        return code;
    }

    String lastCode(String phone) {
        SmsCode sms = codes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** True when the code is the live one sent to this phone for this purpose; it is then used up. */
    boolean useCode(String phone, int type, String code) {
        SmsCode sms = codes.get(phone);
        if (sms == null || sms.type != type || !sms.code.equals(code)
                || System.currentTimeMillis() > sms.expires) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    // ---- ids, time and field helpers ----

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Next id of the form prefix + zero-padded number, e.g. US0003. */
    static String nextId(List<JsonObject> list, String field, String prefix) {
        int max = 0;
        for (JsonObject o : list) {
            String id = str(o, field);
            if (id.startsWith(prefix)) {
                try {
                    max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
            }
        }
        return String.format("%s%04d", prefix, max + 1);
    }

    /** Next numeric id (records whose id is a number, kept as a number or as text). */
    static int nextNumber(List<JsonObject> list) {
        int max = 0;
        for (JsonObject o : list) {
            try {
                max = Math.max(max, Integer.parseInt(str(o, "id")));
            } catch (NumberFormatException ignored) {
                // not numeric
            }
        }
        return max + 1;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    static long longNum(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    static JsonArray toArray(List<String> list) {
        JsonArray array = new JsonArray();
        for (String s : list) {
            array.add(s);
        }
        return array;
    }
}
