/*
 * The two roles the library can take, slave (advertising) and master (scanning), each with a
 * numeric code that selects its display text.
 */
package com.telmerex.mobile.sdk.ble;

public enum BleLibMode {
    BleLibModeSlave(0),
    BleLibModeMaster(1);

    private int code = 0;

    BleLibMode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        switch (code) {
            case 0:
                return "BLE Lib Mode Slave";
            case 1:
                return "BLE Lib Mode Master";
            default:
                return "Unknown Ble Lib Mode";
        }
    }
}
