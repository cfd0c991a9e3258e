/*
 * Stores a possibly null value into ContentValues: each overload writes SQL NULL for null and
 * otherwise hands the value to the matching ContentValues.put.
 */
package com.brivono.fs.trframework;

import android.content.ContentValues;

/**
 * Puts into ContentValues; a null value is stored as SQL NULL.
 */
final class ContentValuesHelper {
    private ContentValuesHelper() {
    }

    static void put(ContentValues values, String key, Integer value) {
        // The key is still written for null, so an update with these values sets the column to
        // NULL instead of leaving its old value in place.
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    static void put(ContentValues values, String key, Long value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    static void put(ContentValues values, String key, Double value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    static void put(ContentValues values, String key, String value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * A non-null array becomes a BLOB value.
     */
    static void put(ContentValues values, String key, byte[] value) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, value);
        }
    }
}
