package com.telmerex.mobile.sdk.api.types;

/** BLE advertising output power. */
public enum BleOutputPower {
    ULTRA_LOW, LOW, MEDIUM, HIGH
}
