/*
 * Callbacks through which a scanner reports found devices and the outcome of scan and advertise
 * requests.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseSettings;

public interface BleEventListener {
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] advertisement);
    void onScanFailure(int errorCode);
    void onAdvertiseStarted(AdvertiseSettings settings);
    void onAdvertiseFailure(int errorCode);
}
