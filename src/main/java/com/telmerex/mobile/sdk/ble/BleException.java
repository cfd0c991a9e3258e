/*
 * Checked base exception of the BLE layer, built from a message, a cause, or both.
 */
package com.telmerex.mobile.sdk.ble;

public class BleException extends Exception {
    public BleException(String s) {
        super(s);
    }

    public BleException(String message, Throwable cause) {
        super(message, cause);
    }

    public BleException(Throwable ex) {
        super(ex);
    }
}
