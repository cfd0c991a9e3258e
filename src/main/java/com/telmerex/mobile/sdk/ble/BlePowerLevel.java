/*
 * Advertising transmit power levels, each tied to the matching AdvertiseSettings constant. getCode
 * hands that constant to the advertise settings builder, and toString labels it.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.le.AdvertiseSettings;

public enum BlePowerLevel {

    BleLibPowerLevelHigh(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH),
    BleLibPowerLevelMedium(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM),
    BleLibPowerLevelLow(AdvertiseSettings.ADVERTISE_TX_POWER_LOW),
    BleLibPowerLevelUltraLow(AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW);

    private int code = 0;

    BlePowerLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    @Override
    public String toString() {
        // Switches on the platform constant, so each declared level maps to exactly one label and
        // none of them reaches the default.
        switch (code) {
            case AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW:
                return "BLE lib Power Level Ultra Low";
            case AdvertiseSettings.ADVERTISE_TX_POWER_LOW:
                return "BLE lib Power Level Low";
            case AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM:
                return "BLE Lib Power Level Medium";
            case AdvertiseSettings.ADVERTISE_TX_POWER_HIGH:
                return "BLE Lib Power Level High";
            default:
                return "Unknown Power Level";
        }
    }
}
