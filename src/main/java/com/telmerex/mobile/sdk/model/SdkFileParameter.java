/*
 * Holds a key/value pair carried with a file request. Both strings are set once in the constructor
 * and are only read afterwards.
 */
package com.telmerex.mobile.sdk.model;

/** A key/value parameter of a file request. */
public class SdkFileParameter {
    private final String key;
    private final String value;

    public SdkFileParameter(String key, String value) {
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
