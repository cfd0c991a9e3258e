package com.telmerex.mobile.sdk.common;

/** Internal error codes of the connection contexts. */
public enum SdkErrorCode {
    GENERAL_ERROR, LC_SERVICE0_QUEUE_FULL, LC_MESSAGE_QUEUE_FULL
}
