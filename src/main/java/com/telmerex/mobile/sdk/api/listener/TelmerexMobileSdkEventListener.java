/*
 * One callback for SDK-wide errors, each passed as an ErrorInfo with a category and detail.
 */
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.common.ErrorInfo;

/** Listener of TelmerexMobileSdkEventListener events. */
public interface TelmerexMobileSdkEventListener extends TelmerexMobileSdkBaseEventListener {
    void onError(ErrorInfo error);
}
