/*
 * Immutable pair of flags, one per radio interface, fixed at construction; BLE and HCE support are
 * independent.
 */
package com.telmerex.mobile.sdk.common;

/** Which radio interfaces a device offers. */
public class RfSupport {
    private final boolean ble;
    private final boolean hce;

    public RfSupport(boolean ble, boolean hce) {
        this.ble = ble;
        this.hce = hce;
    }

    public boolean supportsBle() {
        return ble;
    }

    public boolean supportsHce() {
        return hce;
    }
}
