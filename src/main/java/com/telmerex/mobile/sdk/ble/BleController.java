/*
 * Drives the BLE role of the app. In slave mode it advertises service UUIDs; in master mode it
 * scans for them and connects to the first device with a strong enough signal. It picks a scanner
 * by API level and registers itself as that scanner's listener, so scan and advertise results come
 * back through the BleEventListener methods. Each outcome is reported as a BleState on the shared
 * state machine. The chosen device is stored in the device holder, which connectToDevice and
 * disconnect then read.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanCallback;
import android.os.Build;

import java.util.ArrayList;
import java.util.UUID;

public final class BleController implements BleEventListener {
    static {
        BleLibLoader.load();
    }

    private BleLibMode mode = BleLibMode.BleLibModeSlave;
    private BlePowerLevel powerLevel = BlePowerLevel.BleLibPowerLevelLow;
    private BleAdapterWrapper adapter;

    private final BleScanner scanner;
    private BleStateMachine stateMachine;
    private BleConnection connection;
    private BleDeviceHolder deviceHolder;
    private int rssiThreshold = -70;

    /**
     * @param stateMachine The corresponding Statemachine this handler will communicate with.
     * @param deviceHolder The device holder is storage for Android {@link android.bluetooth.BluetoothDevice}s
     * @param adapter      The adapter to access the Android Bluetooth Api
     * @param connection   The connection manager
     * @param mode         The device mode
     * @param powerLevel   The transmit power level used for advertising
     */
    public BleController(BleStateMachine stateMachine, BleDeviceHolder deviceHolder, BleAdapterWrapper adapter, BleConnection connection, BleLibMode mode, BlePowerLevel powerLevel) {
        this.adapter = adapter;
        rssiThreshold = -70;
        this.connection = connection;
        this.stateMachine = stateMachine;
        this.deviceHolder = deviceHolder;
        this.mode = mode;
        this.powerLevel = powerLevel;
        // API 21 and newer get the scanner that can also advertise; older versions get the legacy
        // one, whose advertising methods throw UnsupportedOperationException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanner = new ModernBleScanner(this.adapter, this);
        } else {
            scanner = new LegacyBleScanner(this.adapter, this);
        }
    }

    private boolean connectToDevice() {
        BleDeviceInfo deviceInfo = deviceHolder.getDeviceInfo();
        // Returns false without touching state when no device is stored or the connection cannot
        // take a request.
        if (!deviceInfo.hasDevice()) {
            return false;
        }
        if (!connection.isReady()) {
            return false;
        }
        try {
            return connection.connect(deviceInfo);
        } catch (BleWrappedException e) {
            // A failed connect moves the machine to Disconnected; if that transition throws, the
            // general error state is forced instead.
            try {
                stateMachine.changeState(BleState.BleStateDisconnected);
            } catch (BleException e1) {
                stateMachine.forceState(BleState.BleStateErrorGeneral);
            }
        }
        return false;
    }

    private void stopAdvertising() {
        scanner.stopAdvertising();
    }

    private void stopScanning() {
        scanner.stopScan();
    }

    public void setMode(BleLibMode mode) {
        this.mode = mode;
    }

    public BlePowerLevel getPowerLevel() {
        return powerLevel;
    }

    public void setRssiThreshold(int rssi) {
        this.rssiThreshold = rssi;
    }

    public void start() {
        applyMode();
    }

    public void stopMaster() {
        // Only stops scanning in master mode; in slave mode it does nothing.
        if(mode!=BleLibMode.BleLibModeMaster){
            return;
        }
        stopScanning();
    }

    public void applyMode() {
        switch (mode) {
            case BleLibModeSlave: {
                stopAdvertising();
            }
            break;
            case BleLibModeMaster: {
                stopScanning();
            }
            break;
        }
    }

    private boolean startSlaveAdvertising(ArrayList<UUID> uuids) throws BleException {
        try {
            return scanner.startAdvertising(uuids, powerLevel);
        } catch (UnsupportedOperationException ex) {
            throw new BleException(ex);
        }
    }

    public void setPowerLevel(BlePowerLevel powerLevel) {
        this.powerLevel = powerLevel;
    }

    public int getRssiThreshold() {
        return rssiThreshold;
    }

    private boolean startMasterScan(ArrayList<UUID> uuids) throws BleException {
        boolean executed = scanner.startScan(uuids);
        // A scan that could not start, for example when the platform scanner is missing, is
        // reported as the general error state. A BleException from changeState goes to the caller.
        if (executed) {
            stateMachine.changeState(BleState.BleStateScanning);
        } else {
            stateMachine.changeState(BleState.BleStateErrorGeneral);
        }
        return executed;
    }

    public boolean startWithUuids(ArrayList<UUID> uuids) throws BleException {
        switch (mode) {
            case BleLibModeSlave: {
                return startSlaveAdvertising(uuids);
            }
            case BleLibModeMaster: {
                // Any running scan is stopped first so that the new UUID filter takes effect.
                stopScanning();
                return startMasterScan(uuids);
            }
            default:
                return false;
        }
    }

    @Override
    public void onScanFailure(int errorCode) {
        try {
            // A scan that is already running is treated as a successful start.
            if (errorCode == ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                stateMachine.changeState(BleState.BleStateScanning);
            } else {
                stateMachine.forceState(BleState.BleStateErrorGeneral);
            }
        } catch (BleException e) {
            stateMachine.forceState(BleState.BleStateErrorGeneral);
        }
    }

    public void disconnect() throws BleWrappedException {
        try {
            BleDeviceInfo deviceInfo = deviceHolder.getDeviceInfo();
            if (deviceInfo != null) {
                if (deviceInfo.hasDevice()) {
                    connection.disconnect();
                }
            }
        } catch (Exception ex) {
            throw new BleWrappedException(ex);
        } finally {
            connection.close();
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] advertisement) {
        // Results are dropped while the connection cannot accept a device or a connect is already
        // in progress.
        if (!connection.canConnect()) {
            return;
        }
        try {
            if (stateMachine.getState() == BleState.BleStateConnecting) {
                return;
            }
        } catch (BleException ex) {
            //ignore
        }
        // Weak devices are skipped and the scan is restarted. With the default threshold of -70,
        // an rssi of -80 restarts the scan, while -60 goes on to connect.
        if (rssi < rssiThreshold) {
            scanner.restart();
            return;
        }
        // Scanning stops before connecting so no further devices are reported. If the Connecting
        // transition throws, the device is not stored and no connect is tried.
        scanner.stopScan();
        try {
            stateMachine.changeState(BleState.BleStateConnecting);
        } catch (BleException e) {
            return;
        }
        deviceHolder.setDevice(device);
        connectToDevice();
    }

    @Override
    public void onAdvertiseStarted(AdvertiseSettings settings) {
        try {
            stateMachine.changeState(BleState.BleStateAdvertising);
        } catch (BleException e) {
            stateMachine.forceState(BleState.BleStateErrorGeneral);
        }
    }

    @Override
    public void onAdvertiseFailure(int errorCode) {
        // codes above the known advertise errors are treated as still advertising
        boolean isOperational = errorCode > AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED;
        switch (errorCode) {
            // An already started advertisement also counts as running.
            case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED: {
                isOperational = true;
            }
        }
        // Running cases go through changeState. Other codes force the general error state, which
        // is also the fallback when changeState throws.
        try {
            if (isOperational) {
                stateMachine.changeState(BleState.BleStateAdvertising);
            } else {
                stateMachine.forceState(BleState.BleStateErrorGeneral);
            }
        } catch (BleException e) {
            stateMachine.forceState(BleState.BleStateErrorGeneral);
        }
    }
}
