/*
 * Wraps a BluetoothDevice together with a UUID for it. The UUID comes from the device address, or
 * is random when there is no device or the address cannot be read.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.Charset;
import java.util.UUID;

public final class BleDeviceInfo {
    static {
        BleLibLoader.load();
    }

    private BluetoothDevice device = null;
    private UUID uuid;

    public BleDeviceInfo(BluetoothDevice device) {
        this.device = device;
        generateUuid();
    }

    private void generateUuid() {
        if (device == null) {
            this.uuid = UUID.randomUUID();
        } else {
            try {
                // Name-based UUIDs are deterministic, so the same address always gives the same
                // UUID across instances.
                this.uuid = UUID.nameUUIDFromBytes(device.getAddress().getBytes(Charset.defaultCharset()));
            } catch (Exception ex) {
                this.uuid = UUID.randomUUID();
            }
        }
    }

    public void clear() {
        // After clear, hasDevice returns false and getUuid returns null.
        device = null;
        uuid = null;
    }

    public final BluetoothDevice getDevice() {
        return device;
    }

    public final UUID getUuid() {
        return uuid;
    }

    public boolean hasDevice() {
        return device != null;
    }

    @Override
    public String toString() {
        return "Bluetooth Device with UUID " + uuid;
    }
}
