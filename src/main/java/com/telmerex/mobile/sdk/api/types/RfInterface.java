/*
 * Either BLE or NFC host card emulation; SDK calls take one to pick the link.
 */
package com.telmerex.mobile.sdk.api.types;

/** Radio interface. */
public enum RfInterface {
    BLE, NFC_HCE
}
