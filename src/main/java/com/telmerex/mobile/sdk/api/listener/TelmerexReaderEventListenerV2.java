package com.telmerex.mobile.sdk.api.listener;

/** Listener of TelmerexReaderEventListenerV2 events. */
public interface TelmerexReaderEventListenerV2 extends TelmerexReaderEventListener {
}
