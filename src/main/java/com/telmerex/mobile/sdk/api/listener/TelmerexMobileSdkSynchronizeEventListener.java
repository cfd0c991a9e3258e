/*
 * Two callbacks: onSynchronized carries no data, and onSynchronizeError carries an ErrorInfo with
 * a category and detail.
 */
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.common.ErrorInfo;

/** Listener of TelmerexMobileSdkSynchronizeEventListener events. */
public interface TelmerexMobileSdkSynchronizeEventListener extends TelmerexMobileSdkBaseEventListener {
    void onSynchronized();

    void onSynchronizeError(ErrorInfo error);
}
