package com.telmerex.mobile.sdk.common;

/** Mode of an LC message queued for a reader. */
public enum MessageType {
    PLAIN, ENCRYPTED_MACED_FILE_KEYS
}
