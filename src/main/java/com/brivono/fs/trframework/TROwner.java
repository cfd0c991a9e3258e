/*
 * Holds an owner's id and name. toJson writes both, leaving null ones out, and readJson overwrites
 * both from a JSON object.
 */
package com.brivono.fs.trframework;

import org.json.JSONObject;

/**
 * The account that owns a device type.
 */
public class TROwner {
    private Long ownerId;
    private String name;

    TROwner() {
    }

    TROwner(Long ownerId, String name) {
        this.ownerId = ownerId;
        this.name = name;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getName() {
        return name;
    }

    JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonHelper.put(result, OwnerKey.ownerId, ownerId);
        JsonHelper.put(result, OwnerKey.name, name);
        return result;
    }

    void readJson(JSONObject json) {
        // The has check keeps a missing id null instead of the 0 that getLong would return.
        ownerId = json.has(OwnerKey.ownerId.name()) ? JsonHelper.getLong(json, OwnerKey.ownerId.name()) : null;
        name = JsonHelper.getString(json, OwnerKey.name.name());
    }

    private enum OwnerKey {
        ownerId,
        name
    }
}
