package com.telmerex.mobile.sdk.ble;

/** Base of the BLE failures that keep their cause. */
public class BleBaseException extends BleException {

    public BleBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
