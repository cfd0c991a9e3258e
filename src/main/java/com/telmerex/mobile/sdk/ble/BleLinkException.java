package com.telmerex.mobile.sdk.ble;

/**
 * Link-level failure that keeps its underlying cause.
 */
public class BleLinkException extends BleBaseException {
    public BleLinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
