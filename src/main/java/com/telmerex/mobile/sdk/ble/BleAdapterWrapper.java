/*
 * Wraps a possibly null BluetoothAdapter. Every method first checks isEnabled, so a missing or
 * switched-off adapter gives null, false or a no-op instead of an exception.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;

/** Access to the platform's Bluetooth adapter; every call answers null or false without one. */
public class BleAdapterWrapper {
    private final BluetoothAdapter adapter;

    public BleAdapterWrapper(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothLeScanner getScanner() {
        return isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    public BluetoothLeAdvertiser getAdvertiser() {
        return isEnabled() ? adapter.getBluetoothLeAdvertiser() : null;
    }

    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        // startLeScan is reached only when the adapter is on, so false means the adapter is off or
        // the scan was refused.
        return isEnabled() && adapter.startLeScan(callback);
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        // If Bluetooth was switched off during a scan, stopLeScan is skipped.
        if (isEnabled()) {
            adapter.stopLeScan(callback);
        }
    }
}
