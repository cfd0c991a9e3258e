package com.telmerex.mobile.sdk.ble;

/** Hook run by the BLE classes' static initializers; this build has no native part to load. */
final class BleLibLoader {

    static void load() {
    }
}
