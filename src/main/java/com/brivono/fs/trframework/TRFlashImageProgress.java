/*
 * A snapshot of one image's flash progress (name, bytes written, total bytes). It converts to a
 * JSON object and is rebuilt from a JSON array of such objects; the public getters only read.
 */
package com.brivono.fs.trframework;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How far the flashing of one image has come.
 */
public class TRFlashImageProgress {
    private String imageName;
    private long bytesWritten;
    private long totalBytes;

    TRFlashImageProgress(String imageName, long bytesWritten, long totalBytes) {
        this.imageName = imageName;
        this.bytesWritten = bytesWritten;
        this.totalBytes = totalBytes;
    }

    public String getImageName() {
        return imageName;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonHelper.put(result, ProgressKey.imageName, imageName);
        JsonHelper.put(result, ProgressKey.bytesWritten, bytesWritten);
        JsonHelper.put(result, ProgressKey.totalBytes, totalBytes);
        return result;
    }

    /**
     * Reads the list stored under the key's name; an absent key gives an empty list.
     */
    static ArrayList<TRFlashImageProgress> listFromJson(JSONObject json, Enum<?> key) {
        ArrayList<TRFlashImageProgress> result = new ArrayList<>();
        JSONArray array = json.optJSONArray(key.name());
        // The null check in the loop condition ends the loop at once when the key is missing or
        // holds no array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped, so [{...}, 5, {...}] gives two entries.
            if (item != null) {
                // A missing count reads as 0 and a missing name as null, so a partial entry still
                // yields an object.
                result.add(new TRFlashImageProgress(JsonHelper.getString(item, ProgressKey.imageName.name()),
                        JsonHelper.getLong(item, ProgressKey.bytesWritten.name()),
                        JsonHelper.getLong(item, ProgressKey.totalBytes.name())));
            }
        }
        return result;
    }

    /**
     * The constant names are the JSON keys, shared by toJson and listFromJson.
     */
    private enum ProgressKey {
        imageName,
        bytesWritten,
        totalBytes
    }
}
