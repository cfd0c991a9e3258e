package com.telmerex.mobile.sdk.api.types;

/** Mode of an LC message. */
public enum LcMessageMode {
    PLAIN, ENCRYPTED_MACED_FILE_KEYS
}
