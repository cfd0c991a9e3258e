package com.telmerex.mobile.sdk.api.listener;

/** Listener of TelmerexNeonFileEventListenerV2 events. */
public interface TelmerexNeonFileEventListenerV2 extends TelmerexNeonFileEventListener {
}
