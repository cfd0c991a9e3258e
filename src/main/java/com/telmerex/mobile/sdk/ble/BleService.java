package com.telmerex.mobile.sdk.ble;

/** Named by the GATT server listener as a type only. */
public class BleService {
}
