package com.telmerex.mobile.sdk.model;

/** Radio interface of the core. */
public enum RfInterfaceType {
    BLE, HCE
}
