package com.telmerex.mobile.sdk.api.types;

/** BLE role: advertise (peripheral) or scan and connect (central). */
public enum BleRole {
    PERIPHERAL, CENTRAL
}
