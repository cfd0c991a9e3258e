package com.telmerex.mobile.sdk.ble;

/** Access rights of a GATT characteristic. */
public enum BleAccess {
    BleAccessNotSet, BleAccessReadOnly, BleAccessWriteOnly, BleAccessReadWrite
}
