package com.brivono.fs.trframework;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON reads and writes that never throw: a missing or unreadable value gives the documented
 * default, and a value JSON cannot hold is left out.
 */
final class JsonHelper {
    private JsonHelper() {
    }

    /**
     * Puts the value under the key's name. A null value removes the key; a collection is stored as
     * a JSON array.
     */
    static void put(JSONObject json, Enum<?> key, Object value) {
        try {
            json.put(key.name(), value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        } catch (JSONException ex) {
            Logger.logException(JsonHelper.class, "put", ex);
        }
    }

    /**
     * Returns null for null or malformed text.
     */
    static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException ex) {
            return null;
        }
    }

    static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * A missing key gives -1, which is no valid ordinal.
     */
    static int getInt(JSONObject json, String key) {
        return json.optInt(key, -1);
    }

    static long getLong(JSONObject json, String key) {
        return json.optLong(key, 0L);
    }

    static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }

    static Double getDouble(JSONObject json, String key, Double defaultValue) {
        if (json.isNull(key)) {
            return defaultValue;
        }
        double value = json.optDouble(key);
        return Double.isNaN(value) ? defaultValue : Double.valueOf(value);
    }

    static JSONObject getJsonObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    /**
     * Decodes a Base64 string field; null when the field is missing or not valid Base64.
     */
    static byte[] getBytes(JSONObject json, String key) {
        return UuidCodec.decode(getString(json, key));
    }
}
