/*
 * Keeps the selected device and, once it is cleared, the UUID it had, so callers can still tell
 * which device was last in use.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class BleDeviceHolder {
    static {
        BleLibLoader.load();
    }

    private BleDeviceInfo deviceInfo;
    private UUID lastUuid;

    public void setDevice(BluetoothDevice device) {
        this.deviceInfo = new BleDeviceInfo(device);
        // Selecting a device discards the remembered UUID of the one cleared before.
        lastUuid = null;
    }

    public UUID getLastUuid() {
        return lastUuid;
    }


    public void clearDevice() {
        if (deviceInfo == null) {
            return;
        }

        // Read before clear, which nulls the UUID.
        lastUuid = deviceInfo.getUuid();
        deviceInfo.clear();
        deviceInfo = null;
    }

    public void setDeviceInfo(BleDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        lastUuid = null;
    }

    public BleDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
