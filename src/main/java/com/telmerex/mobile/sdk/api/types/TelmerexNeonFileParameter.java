/*
 * Immutable key/value pair; requestAddFile takes a list of these, and neither field is checked for
 * null.
 */
package com.telmerex.mobile.sdk.api.types;

/** A key/value parameter of an add-file request. */
public class TelmerexNeonFileParameter {
    private final String key;
    private final String value;

    public TelmerexNeonFileParameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
