// Stand-in for the remote MCSWSIAPI.asmx service: one WSIRequestPack as the service reads it.
package standin.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Call {

    final int sequence;
    final String method;
    final String authKey;
    /** Params parsed from its JSON text; empty when the client sent "". */
    final JsonObject params;
    /** The caller's session; set for methods that need an AuthKey. */
    Store.Session session;

    Call(JsonObject pack) {
        sequence = pack.get("Sequence").getAsInt();
        method = pack.get("Method").getAsString();
        authKey = pack.has("AuthKey") ? pack.get("AuthKey").getAsString() : null;
        String text = pack.has("Params") ? pack.get("Params").getAsString() : "";
        params = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    String str(String key) {
        JsonElement value = params.get(key);
        return value == null ? null : value.getAsString();
    }

    int integer(String key) {
        return params.get(key).getAsInt();
    }
}
