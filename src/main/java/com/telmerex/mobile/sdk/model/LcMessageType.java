package com.telmerex.mobile.sdk.model;

/** Mode of an LC message sent to a reader. */
public enum LcMessageType {
    PLAIN, ENCRYPTED_MACED_FILE_KEYS
}
