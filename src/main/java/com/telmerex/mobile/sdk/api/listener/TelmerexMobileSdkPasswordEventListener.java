/*
 * A single no-argument callback; it carries no data about the password or the interface used.
 */
package com.telmerex.mobile.sdk.api.listener;

/** Listener of TelmerexMobileSdkPasswordEventListener events. */
public interface TelmerexMobileSdkPasswordEventListener extends TelmerexMobileSdkBaseEventListener {
    void onPasswordSent();
}
