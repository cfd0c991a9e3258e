package com.telmerex.mobile.sdk.common;

/** Interface a connection context serves. */
public enum ConnectionType {
    LC, HCE, BLE
}
