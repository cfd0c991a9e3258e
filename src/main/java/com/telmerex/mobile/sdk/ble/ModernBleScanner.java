/*
 * Scans and advertises through the API 21 LE scanner and advertiser. One ScanCallback and one
 * AdvertiseCallback are created in the constructor and reused for every request, because the
 * platform identifies a running scan or advertisement by the callback passed when stopping it.
 * Results and failures are forwarded to the listener. The advertising and starting flags are read
 * and written under lock, since both the advertise callbacks and the calling methods update them;
 * scanning is a plain field.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ModernBleScanner implements BleScanner {
    static {
        BleLibLoader.load();
    }

    private final BleEventListener listener;
    private ArrayList<UUID> scanUuids;
    private ArrayList<UUID> advertiseUuids;
    private boolean scanning = false;
    private boolean advertising = false;
    private final Object lock;
    /**
     * Set while an advertise start is waiting for its callback; onStartSuccess and onStartFailure
     * clear it.
     */
    private boolean starting;

    private ScanCallback scanCallback = null;

    private AdvertiseCallback advertiseCallback = null;
    private final BleAdapterWrapper adapter;

    public ModernBleScanner(BleAdapterWrapper adapter, BleEventListener listener) {
        super();
        this.adapter = adapter;
        this.listener = listener;
        lock = new Object();
        starting = false;
        scanCallback = new ScanCallback() {
            // Batched results are not forwarded. startScan sets a report delay of zero, which
            // delivers results one at a time through onScanResult.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                switch (errorCode) {
                    // Marking an already running scan as scanning lets a later stopScan reach the
                    // platform instead of returning early.
                    case ScanCallback.SCAN_FAILED_ALREADY_STARTED: {
                        scanning = true;
                    }
                }
                if (ModernBleScanner.this.listener != null) {
                    ModernBleScanner.this.listener.onScanFailure(errorCode);
                }

            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                if (ModernBleScanner.this.listener == null) {
                    return;
                }
                // There is no UUID check here; filtering is left to the ScanFilter built in
                // startScan.
                ModernBleScanner.this.listener.onDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }
        };
        advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                // Advertising is reset to false, then set back to true for "already started" and any
                // code above "feature unsupported".
                synchronized (lock) {
                    starting = false;
                    advertising = false;
                    switch (errorCode) {
                        case (ADVERTISE_FAILED_ALREADY_STARTED): {
                            advertising = true;
                        }
                        break;
                    }
                    // codes above the known advertise errors count as still advertising
                    if (errorCode > ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                        advertising = true;
                    }
                }
                if (ModernBleScanner.this.listener == null) {
                    return;
                }
                ModernBleScanner.this.listener.onAdvertiseFailure(errorCode);
            }

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                // Only starting is cleared on success, because startAdvertising already set
                // advertising after the platform call returned.
                synchronized (lock) {
                    starting = false;
                }
                if (ModernBleScanner.this.listener == null) {
                    return;
                }
                ModernBleScanner.this.listener.onAdvertiseStarted(settingsInEffect);
            }
        };
    }


    /**
     * Also stops a start that is still pending. The flags are cleared under the lock before the
     * platform call.
     */
    @Override
    public boolean stopAdvertising() {
        BluetoothLeAdvertiser advertiser = adapter.getAdvertiser();
        synchronized (lock) {
            if (!advertising && !starting) {
                return false;
            }
            advertising = false;
            starting = false;
        }

        // The flags stay cleared even when no advertiser is available and false is returned.
        if (advertiser == null) {
            return false;
        }
        advertiser.stopAdvertising(advertiseCallback);
        return true;
    }

    @Override
    public boolean startScan(ArrayList<UUID> uuids) {
        // Stored before the scanner check so restart can reuse the list even when this start
        // fails.
        scanUuids = uuids;
        BluetoothLeScanner scanner = adapter.getScanner();
        if (scanner == null) {
            return false;
        }

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .build();

        List<ScanFilter> filterList = new ArrayList<>(1);

        // Only the first UUID becomes a filter. An empty list means no filter, so every device
        // seen is reported.
        if (!uuids.isEmpty()) {
            filterList.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(scanUuids.get(0))).build());
        }

        scanner.startScan(filterList, settings, scanCallback);
        // Set without waiting for a callback; a later failure arrives through onScanFailed.
        scanning = true;
        return true;
    }

    @Override
    public boolean stopScan() {
        BluetoothLeScanner scanner = adapter.getScanner();
        if (scanner == null) {
            return false;
        }
        // A stop with no known scan is refused, so a second stopScan in a row returns false.
        if (!scanning) {
            return false;
        }
        scanner.stopScan(scanCallback);
        scanning = false;
        return true;
    }

    @Override
    public boolean restart() {
        if (scanUuids == null) {
            return false;
        }
        // Reuses the last UUID list; returns false if startScan was never called.
        stopScan();
        return startScan(scanUuids);
    }

    @Override
    public boolean startAdvertising(ArrayList<UUID> uuids, BlePowerLevel powerLevel) {
        BluetoothLeAdvertiser advertiser = adapter.getAdvertiser();
        if (advertiser == null) {
            return false;
        }

        synchronized (lock) {
            // A second start while advertising is refused. Setting starting lets a stop issued
            // before the callback still go through.
            if (advertising) {
                return false;
            }
            starting = true;
        }
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

        advertiseUuids = uuids;

        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        // Connectable so a master can connect. A timeout of 0 keeps advertising until
        // stopAdvertising is called.
        settingsBuilder.setConnectable(true);
        settingsBuilder.setTxPowerLevel(powerLevel.getCode());
        settingsBuilder.setTimeout(0);

        // Every UUID in the list is advertised, whereas scanning filters on the first one only.
        for (UUID u : advertiseUuids) {
            dataBuilder.addServiceUuid(new ParcelUuid(u));
        }

        dataBuilder.setIncludeTxPowerLevel(true);
        AdvertiseData data = dataBuilder.build();

        advertiser.startAdvertising(settingsBuilder.build(), data, advertiseCallback);
        synchronized (lock) {
            // Marked as advertising once the request is handed over; onStartFailure clears it
            // again for real errors.
            advertising = true;
        }
        return true;
    }
}
