package com.telmerex.mobile.sdk.ble;

/**
 * Signals data that could not be parsed; it is a BleException.
 */
public class BleParseException extends BleException {
    public BleParseException(String s) {
        super(s);
    }
}
