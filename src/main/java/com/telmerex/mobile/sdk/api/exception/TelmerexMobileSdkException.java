/*
 * Checked exception that carries a TelmerexMobileSdkStatus for callers to inspect.
 */
package com.telmerex.mobile.sdk.api.exception;

import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;

/** Thrown by the SDK manager when a call fails. */
public class TelmerexMobileSdkException extends Exception {
    private final TelmerexMobileSdkStatus status;

    public TelmerexMobileSdkException(TelmerexMobileSdkStatus status) {
        // status must not be null, because it is read before super runs; an error E with message m
        // gives "E: m".
        super(status.getError() + ": " + status.getMessage());
        this.status = status;
    }

    public TelmerexMobileSdkStatus getStatus() {
        return status;
    }
}
