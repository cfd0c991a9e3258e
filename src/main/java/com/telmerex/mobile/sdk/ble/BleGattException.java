/*
 * GATT failure exception that always carries a message and a cause.
 */
package com.telmerex.mobile.sdk.ble;

public class BleGattException extends BleBaseException {

    public BleGattException(String s, Throwable t) {
        super(s, t);
    }
}
