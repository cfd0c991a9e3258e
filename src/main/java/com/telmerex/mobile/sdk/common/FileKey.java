package com.telmerex.mobile.sdk.common;

/** Key by which the backend knows a file. */
public class FileKey {
    private final String value;

    public FileKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
