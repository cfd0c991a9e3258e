package com.telmerex.mobile.sdk.messaging;

/** Kind of access to a file. */
public enum AccessMode {
    READ, WRITE
}
