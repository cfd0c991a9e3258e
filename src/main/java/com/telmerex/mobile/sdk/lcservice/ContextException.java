/*
 * Checked exception thrown by ConnectionContext when a queue is full or the response buffer fails,
 * carrying an SdkErrorCode beside the text.
 */
package com.telmerex.mobile.sdk.lcservice;

import com.telmerex.mobile.sdk.common.SdkErrorCode;

public class ContextException extends Exception {

    private SdkErrorCode errorCode;

    public ContextException(SdkErrorCode errorCode, String errorText) {
        super(errorText);
        this.errorCode = errorCode;
    }

    public SdkErrorCode getErrorCode() {
        return errorCode;
    }
}
