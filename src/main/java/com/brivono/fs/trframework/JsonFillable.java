package com.brivono.fs.trframework;

import org.json.JSONObject;

/**
 * A record that can be filled from a JSON object sent by the server.
 */
interface JsonFillable {
    void fillFromJson(JSONObject json);
}
