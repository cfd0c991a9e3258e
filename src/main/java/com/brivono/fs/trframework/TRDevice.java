package com.brivono.fs.trframework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A TR device as the framework knows it. Its attributes are kept as the JSON the framework
 * received, so the device can travel inside a parceled request unchanged.
 */
public class TRDevice {
    private final JSONObject attributes;

    public TRDevice(JSONObject attributes) {
        this.attributes = attributes != null ? attributes : new JSONObject();
    }

    JSONObject toJson() {
        try {
            return new JSONObject(attributes.toString());
        } catch (JSONException ex) {
            return new JSONObject();
        }
    }

    /**
     * Reads the device stored under the key's name, or null when there is none.
     */
    static TRDevice fromJson(JSONObject json, Enum<?> key) {
        JSONObject data = JsonHelper.getJsonObject(json, key.name());
        return data != null ? new TRDevice(data) : null;
    }
}
