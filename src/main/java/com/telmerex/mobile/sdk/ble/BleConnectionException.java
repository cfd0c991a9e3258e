/*
 * Connection failure exception that always carries both a message and an underlying cause.
 */
package com.telmerex.mobile.sdk.ble;

public class BleConnectionException extends BleBaseException {

    public BleConnectionException(String s, Throwable t) {
        super(s, t);
    }
}
