/*
 * Serves as the GATT callback for one reader link. connect opens the link and keeps the
 * BluetoothGatt. The platform then calls onConnectionStateChange: on a connect it moves the shared
 * BleStateMachine to Connected (accepted only from Connecting), marks the link usable and starts
 * service discovery; on a disconnect it forces Disconnected and releases the link.
 * onServicesDiscovered turns on notifications for NOTIFY_UUID, whose values
 * onCharacteristicChanged forwards as reader messages. send writes frames to WRITE_UUID, but only
 * while connected.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import com.telmerex.mobile.sdk.api.listener.TelmerexReaderEventListener;

import java.util.UUID;

/**
 * GATT link to one reader: connects, writes frames to the reader's write characteristic, takes
 * the reader's notifications, and reports connect, disconnect and messages to the given listener.
 */
public class BleConnection extends BluetoothGattCallback {
    /**
     * Both characteristics are looked up inside the service named by serviceUuid, not on the
     * device directly.
     */
    public static final UUID WRITE_UUID = UUID.fromString("7e1a0002-5d2c-4b8e-9a61-3c0f2a9b6d10");
    public static final UUID NOTIFY_UUID = UUID.fromString("7e1a0003-5d2c-4b8e-9a61-3c0f2a9b6d10");

    private final Context context;
    private final BleStateMachine stateMachine;
    private final UUID serviceUuid;
    private final TelmerexReaderEventListener events;
    /**
     * gatt is non-null from a successful connect until close. connected becomes true only after
     * the state machine accepts Connected.
     */
    private BluetoothGatt gatt;
    private boolean connected;

    public BleConnection(Context context, BleStateMachine stateMachine, UUID serviceUuid, TelmerexReaderEventListener events) {
        this.context = context;
        this.stateMachine = stateMachine;
        this.serviceUuid = serviceUuid;
        this.events = events;
    }

    /**
     * Only checks that a Context was given; it says nothing about the link.
     */
    public boolean isReady() {
        return context != null;
    }

    /** True while no link exists or is being set up. */
    public boolean canConnect() {
        return gatt == null;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * autoConnect is false, so the platform attempts a direct connection. Platform
     * RuntimeExceptions come back wrapped, and a null BluetoothGatt gives false. Any earlier gatt
     * is overwritten, so connect only when canConnect is true.
     */
    public boolean connect(BleDeviceInfo deviceInfo) throws BleWrappedException {
        try {
            gatt = deviceInfo.getDevice().connectGatt(context, false, this);
        } catch (RuntimeException e) {
            throw new BleWrappedException(e);
        }
        return gatt != null;
    }

    /**
     * Only requests the disconnect. The link is released later, in onConnectionStateChange, when
     * STATE_DISCONNECTED arrives.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * connected is cleared even without a gatt, so send fails from here on. Nulling gatt makes
     * canConnect true again.
     */
    public void close() {
        connected = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /** Writes one frame to the reader; false when there is no link or the write is refused. */
    public boolean send(byte[] frame) {
        // Until service discovery has completed, getService finds no service, so no frame is
        // written.
        BluetoothGattService service = connected ? gatt.getService(serviceUuid) : null;
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
        // This writeCharacteristic overload returns a status code; SUCCESS means the platform
        // accepted the write.
        return characteristic != null
                && gatt.writeCharacteristic(characteristic, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String address = gatt.getDevice().getAddress();
        // A connected report with a failing status matches neither branch and is ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            try {
                // If the machine was not in Connecting, the change is refused. The error state is
                // then forced and the link dropped, so connected stays false and no connect event
                // is sent.
                stateMachine.changeState(BleState.BleStateConnected);
            } catch (BleException e) {
                stateMachine.forceState(BleState.BleStateErrorGeneral);
                gatt.disconnect();
                return;
            }
            // connected is set before discovery and before the event, so the listener already sees
            // isConnected true, though send fails until discovery ends.
            connected = true;
            gatt.discoverServices();
            events.onReaderConnected(address);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The state is forced rather than changed, since any state may precede a disconnect.
            // close resets the link before the listener hears of it.
            stateMachine.forceState(BleState.BleStateDisconnected);
            close();
            events.onReaderDisconnected(address);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Notifications are enabled only when both the service and NOTIFY_UUID exist; the
        // discovery status is not checked.
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null && service.getCharacteristic(NOTIFY_UUID) != null) {
            gatt.setCharacteristicNotification(service.getCharacteristic(NOTIFY_UUID), true);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Values from any other characteristic are dropped.
        if (NOTIFY_UUID.equals(characteristic.getUuid())) {
            events.onReaderMessage(value);
        }
    }
}
