/*
 * Wraps an ErrorInfo, with or without a cause, as an SdkException; unlike CoreSdkException it
 * extends SdkException directly, not BaseSdkException.
 */
package com.telmerex.mobile.sdk.errors;

import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.SdkException;

public class CoreException extends SdkException {

    public CoreException(ErrorInfo errorInfo, Throwable throwable) {
        super(errorInfo, throwable);
    }

    public CoreException(ErrorInfo errorInfo) {
        super(errorInfo);
    }
}
