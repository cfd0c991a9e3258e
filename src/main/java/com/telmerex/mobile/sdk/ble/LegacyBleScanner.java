/*
 * Scans with the pre-API-21 adapter callback and filters results itself: each advertisement is
 * parsed and reported only when its service UUID is in the list given to startScan. Start and stop
 * calls to the adapter are posted to the main looper, so they run later and in the order posted.
 * Advertising is not available, and both advertising methods throw.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

public class LegacyBleScanner implements BleScanner, BluetoothAdapter.LeScanCallback {
    static {
        BleLibLoader.load();
    }

    private final BleEventListener listener;
    private final BleAdapterWrapper adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning = false;
    private final BleAdvertisementParser parser;
    private ArrayList<UUID> uuidFilter;

    public LegacyBleScanner(BleAdapterWrapper adapter, BleEventListener listener) {
        super();
        this.adapter = adapter;
        parser = new BleAdvertisementParser();
        this.listener = listener;
    }

    @Override
    public boolean stopScan() {
        if (handler == null) {
            return false;
        }
        // The flag is cleared inside the posted task, so until that task runs a second stop is
        // still accepted.
        if (!scanning) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(LegacyBleScanner.this);
                scanning = false;
            }
        });
        return true;
    }

    @Override
    public boolean stopAdvertising() {
        throw new UnsupportedOperationException("Advertisement not supported for Api level < 21");
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // Before any startScan there is no filter, so every result is dropped.
        if (uuidFilter == null) {
            return;
        }
        if (parser == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        parser.parse(scanRecord);
        if (!parser.isValid()) {
            return;
        }
        // Checks only the single service UUID the parser takes from the record.
        if (!uuidFilter.contains(parser.getServiceUuid())) {
            return;
        }
        listener.onDeviceFound(bluetoothDevice, rssi, scanRecord);
    }

    @Override
    public boolean startScan(ArrayList<UUID> uuids) {
        if (handler == null) {
            return false;
        }
        uuidFilter = uuids;
        // Set before the post, so a stop queued behind this start is not refused.
        scanning = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.startLeScan(LegacyBleScanner.this);
                scanning = true;
            }
        });
        return true;
    }

    @Override
    public boolean restart() {
        if (uuidFilter == null) {
            return false;
        }
        // Both posts queue in order, so the stop runs before the new start on the main thread.
        stopScan();
        return startScan(uuidFilter);
    }

    @Override
    public boolean startAdvertising(ArrayList<UUID> uuids, BlePowerLevel powerLevel) {
        throw new UnsupportedOperationException("Advertisement not supported for Api level < 21");
    }
}
