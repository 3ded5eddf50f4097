// Part of the backend stand-in (see BackendServer): the app's REST and chat server for local runs and tests.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/** A successful answer: the envelope's data and message. */
final class Reply {

    final JsonElement data;
    final String message;

    private Reply(JsonElement data, String message) {
        this.data = data == null ? JsonNull.INSTANCE : data;
        this.message = message;
    }

    static Reply ok(JsonElement data) {
        return new Reply(data, "");
    }

    static Reply ok(JsonElement data, String message) {
        return new Reply(data, message);
    }
}
