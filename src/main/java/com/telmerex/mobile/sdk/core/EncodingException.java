package com.telmerex.mobile.sdk.core;

import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.SdkException;

/**
 * Exception occurs when the SDK failed to correctly encode.
 */
public class EncodingException extends SdkException {

  /**
   * Returns the error info.
   *
   * @return the error info.
   */
  @Override
  public ErrorInfo getError() {
    // Only delegates to SdkException; the override adds no behaviour.
    return super.getError();
  }

  /**
   * Creates object with error information without cause.
   *
   * @param errorInfo the error information.
   */
  public EncodingException(final ErrorInfo errorInfo) {
    // Used when a failure has no underlying exception to carry.
    super(errorInfo);
  }

  /**
   * Creates object with error information and cause.
   *
   * @param errorInfo the error information.
   * @param cause     cause of the exception.
   */
  public EncodingException(final ErrorInfo errorInfo, final Throwable cause) {
    super(errorInfo, cause);
  }

}
