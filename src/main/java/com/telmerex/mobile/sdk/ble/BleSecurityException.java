package com.telmerex.mobile.sdk.ble;

/**
 * Security failure. It does not extend BleException, so catch blocks for BleException miss it.
 */
public class BleSecurityException extends Exception {
    public BleSecurityException(String s) {
        super(s);
    }
}
