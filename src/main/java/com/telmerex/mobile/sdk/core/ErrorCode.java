/*
 * Pairs each core error with a fixed integer, 1 to 5 in declaration order, read through getCode.
 */
package com.telmerex.mobile.sdk.core;

/** Internal error codes of the core. */
public enum ErrorCode {
    GENERAL_ERROR(1), WRONG_PARAMETER(2), FILE_INVALID(3), SDK_NOT_REGISTERED(4), NOT_STARTED(5);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
