/*
 * Wraps an ErrorInfo as a checked exception whose message comes from the info's detail; the error
 * must be non-null, since the constructor reads it.
 */
package com.telmerex.mobile.sdk.common;

/** Checked exception that carries an {@link ErrorInfo}. */
public class SdkException extends Exception {
    private final ErrorInfo error;

    public SdkException(ErrorInfo error) {
        this(error, null);
    }

    public SdkException(ErrorInfo error, Throwable cause) {
        super(error.getDetail().getMessage(), cause);
        this.error = error;
    }

    public ErrorInfo getError() {
        return error;
    }
}
