/*
 * BleConnection calls these callbacks, passing the Bluetooth device address for connect and
 * disconnect and raw notification bytes for messages.
 */
package com.telmerex.mobile.sdk.api.listener;

/** Listener of TelmerexReaderEventListener events. */
public interface TelmerexReaderEventListener extends TelmerexMobileSdkBaseEventListener {
    void onReaderConnected(String address);

    void onReaderDisconnected(String address);

    void onReaderMessage(byte[] message);
}
