// Part of the backend stand-in (see BackendServer): the app's REST and chat server for local runs and tests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request. Query parameters and the fields of a JSON or form body are merged into one
 * parameter object (body fields win); other bodies (uploads) are kept as raw bytes.
 */
final class Request {

    final String method;
    final String path;
    final JsonObject params = new JsonObject();
    final byte[] body;
    final String contentType;
    final String userToken;

    private Request(String method, String path, byte[] body, String contentType, String userToken) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.contentType = contentType;
        this.userToken = userToken;
    }

    /** Reads the request; the body is taken as parameters unless rawBody is set (uploads). */
    static Request parse(HttpExchange exchange, String path, boolean rawBody) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Request req = new Request(exchange.getRequestMethod().toUpperCase(), path,
                readAll(exchange.getRequestBody()), contentType == null ? "" : contentType,
                exchange.getRequestHeaders().getFirst("user_token"));
        req.addForm(exchange.getRequestURI().getRawQuery());
        if (rawBody || req.body.length == 0) {
            return req;
        }
        String type = req.contentType.toLowerCase();
        String text = new String(req.body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            req.addForm(text);
        } else if (type.startsWith("application/json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                try {
                    JsonElement json = JsonParser.parseString(text);
                    if (!json.isJsonObject()) {
                        throw ApiError.failed("请求体必须是 JSON 对象");
                    }
                    for (String key : json.getAsJsonObject().keySet()) {
                        req.params.add(key, json.getAsJsonObject().get(key));
                    }
                } catch (JsonParseException e) {
                    throw ApiError.failed("请求体不是合法的 JSON");
                }
            }
        }
        return req;
    }

    private void addForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.addProperty(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull();
    }

    /** The parameter as text; "" when missing. */
    String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** The parameter as text; fails when it is missing or empty. */
    String required(String key) {
        String value = str(key);
        if (value.isEmpty()) {
            throw ApiError.failed("缺少参数 " + key);
        }
        return value;
    }

    /** The parameter as a whole number (numbers, numeric text and booleans accepted). */
    int integer(String key, int fallback) {
        return (int) number(key, fallback);
    }

    long longValue(String key, long fallback) {
        return (long) number(key, fallback);
    }

    int requiredInt(String key) {
        if (str(key).isEmpty()) {
            throw ApiError.failed("缺少参数 " + key);
        }
        return integer(key, 0);
    }

    double number(String key, double fallback) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        if (e.isJsonPrimitive() && ((JsonPrimitive) e).isBoolean()) {
            return e.getAsBoolean() ? 1 : 0;
        }
        String text = str(key);
        if (text.isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            throw ApiError.failed("参数格式错误: " + key);
        }
    }

    /** A list parameter: a JSON array, or comma-separated text. */
    List<String> strList(String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return list;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                if (!item.isJsonNull() && !item.getAsString().trim().isEmpty()) {
                    list.add(item.getAsString().trim());
                }
            }
        } else {
            for (String item : str(key).split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
