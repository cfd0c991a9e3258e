package com.telmerex.mobile.sdk.ble;

/**
 * Signals a failed BLE operation; since it extends BleException, catch blocks for BleException
 * also catch it.
 */
public class BleOperationException extends BleException {
    public BleOperationException(String s) {
        super(s);
    }
}
