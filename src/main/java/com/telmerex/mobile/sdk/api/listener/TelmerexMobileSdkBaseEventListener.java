package com.telmerex.mobile.sdk.api.listener;

/** Base of all SDK listeners. */
public interface TelmerexMobileSdkBaseEventListener {
}
