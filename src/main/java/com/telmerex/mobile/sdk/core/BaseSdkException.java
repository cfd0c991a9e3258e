package com.telmerex.mobile.sdk.core;

import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.SdkException;

/**
 * Exception occurs when the SDK failed to fulfill your request.
 */
public class BaseSdkException extends SdkException {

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
   * Creates object with error information and cause.
   *
   * @param errorInfo the error information.
   * @param cause     cause of the exception.
   */
  public BaseSdkException(final ErrorInfo errorInfo, final Throwable cause) {
    // Passes the cause on so the original stack trace stays attached.
    super(errorInfo, cause);
  }

  /**
   * Builds the exception without a cause.
   */
  public BaseSdkException(final ErrorInfo errorInfo) {
    super(errorInfo);
  }
}
