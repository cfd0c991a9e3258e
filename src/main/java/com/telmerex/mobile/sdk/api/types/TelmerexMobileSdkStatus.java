package com.telmerex.mobile.sdk.api.types;

/** Outcome of a failed call: the operation's error and the core's code and message. */
public class TelmerexMobileSdkStatus {
    private final TelmerexMobileSdkError error;
    private final int code;
    private final String message;

    public TelmerexMobileSdkStatus(TelmerexMobileSdkError error, int code, String message) {
        this.error = error;
        this.code = code;
        this.message = message;
    }

    public TelmerexMobileSdkError getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
