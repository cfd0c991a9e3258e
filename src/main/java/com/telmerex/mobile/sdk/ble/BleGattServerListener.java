/*
 * Callbacks for GATT server events: state and mode changes, services added or removed, and
 * requests on a characteristic, each with its service UUID and byte offset. Only
 * onCharacteristicAccess returns a value.
 */
package com.telmerex.mobile.sdk.ble;

import java.util.UUID;

public interface BleGattServerListener {
    void onStateChanged(BleState state);

    void onModeChanged(BleLibMode mode);

    void onServiceAdded(BleService service);

    void onCharacteristicRequest(BleService service, BleCharacteristic serviceCharacteristic, UUID serviceUuid, int offset);

    void onServiceRemoved(BleService service);

    void onCharacteristicRead(BleService service, BleCharacteristic serviceCharacteristic, UUID serviceUuid, int offset);

    boolean onCharacteristicAccess(BleService service, BleCharacteristic serviceCharacteristic, UUID serviceUuid, int offset);

}
