package com.telmerex.mobile.sdk.ble;

/** Wraps a failure of the platform's Bluetooth calls. */
public class BleWrappedException extends Exception {

    public BleWrappedException(Throwable cause) {
        super(cause);
    }
}
