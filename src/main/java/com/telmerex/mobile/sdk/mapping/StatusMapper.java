/*
 * Turns a failure cause into an API status that pairs the caller's error category with a code and
 * a message. Core SdkExceptions supply these through their ErrorInfo detail. API exceptions lend
 * their own status's code and message. Any other cause gets the general error code and its string
 * form.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.exception.TelmerexMobileSdkException;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkError;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;
import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.SdkException;
import com.telmerex.mobile.sdk.core.ErrorCode;

/** Builds the API status of a failed call. */
public class StatusMapper {

    public static TelmerexMobileSdkStatus toStatus(TelmerexMobileSdkError error, Throwable cause) {
        if (cause instanceof SdkException) {
            return fromErrorInfo(error, ((SdkException) cause).getError());
        }
        if (cause instanceof TelmerexMobileSdkException) {
            // The error category of the wrapped status is dropped: only its code and message are
            // kept, under the error passed in.
            TelmerexMobileSdkStatus status = ((TelmerexMobileSdkException) cause).getStatus();
            return new TelmerexMobileSdkStatus(error, status.getCode(), status.getMessage());
        }
        // Also taken for a null cause, since instanceof is false for null; String.valueOf then
        // gives the text "null".
        return new TelmerexMobileSdkStatus(error, ErrorCode.GENERAL_ERROR.getCode(), String.valueOf(cause));
    }

    public static TelmerexMobileSdkStatus fromErrorInfo(TelmerexMobileSdkError error, ErrorInfo info) {
        return new TelmerexMobileSdkStatus(error, info.getDetail().getCode(), info.getDetail().getMessage());
    }
}
