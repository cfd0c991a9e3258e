/*
 * Checked exception carrying only a message; it sits outside the BleException hierarchy.
 */
package com.telmerex.mobile.sdk.ble;

public class BleCommandException extends Exception {
    public BleCommandException(String s) {
        super(s);
    }
}
