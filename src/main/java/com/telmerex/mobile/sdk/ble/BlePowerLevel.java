package com.telmerex.mobile.sdk.ble;

/**
 * The code is passed directly to setTxPowerLevel as the platform tx power constant, from 0 (ultra
 * low) to 3 (high).
 */
public enum BlePowerLevel {

    BleLibPowerLevelHigh(3),
    BleLibPowerLevelMedium(2),
    BleLibPowerLevelLow(1),
    BleLibPowerLevelUltraLow(0);

    private int code = 0;

    BlePowerLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    @Override
    public String toString() {
        switch (code) {
            case 0:
                return "BLE lib Power Level Ultra Low";
            case 1:
                return "BLE lib Power Level Low";
            case 2:
                return "BLE Lib Power Level Medium";
            case 3:
                return "BLE Lib Power Level High";
            default:
                return "Unknown Power Level";
        }
    }
}
