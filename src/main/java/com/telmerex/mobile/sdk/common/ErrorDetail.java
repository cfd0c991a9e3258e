/*
 * Immutable pair of an int code and a message, held by ErrorInfo; neither value is checked.
 */
package com.telmerex.mobile.sdk.common;

/** Code and message of an error. */
public class ErrorDetail {
    private final int code;
    private final String message;

    public ErrorDetail(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
