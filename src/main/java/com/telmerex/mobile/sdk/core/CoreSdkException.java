package com.telmerex.mobile.sdk.core;

import com.telmerex.mobile.sdk.common.ErrorInfo;

/**
 * Exception occurs when the SDK failed to fulfill your request.
 */
public class CoreSdkException extends BaseSdkException {

  /**
   * Returns the error info.
   *
   * @return the error info.
   */
  @Override
  public ErrorInfo getError() {
    return super.getError();
  }

  /**
   * Creates object with the given error info.
   *
   * @param errorInfo the error information.
   * @param message   additional information, not stored
   */
  public CoreSdkException(final ErrorInfo errorInfo, final String message) {
    // The message argument is dropped; only the ErrorInfo reaches the superclass.
    super(errorInfo);
  }

  /**
   * Creates object with the given error info and cause.
   *
   * @param errorInfo the error information.
   * @param message   additional information, not stored
   * @param cause     cause of the exception.
   */
  public CoreSdkException(final ErrorInfo errorInfo, final String message, final Throwable cause) {
    // The message is dropped here as well; only the ErrorInfo and the cause are kept.
    super(errorInfo, cause);
  }
}
