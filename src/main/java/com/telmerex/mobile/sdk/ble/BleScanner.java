package com.telmerex.mobile.sdk.ble;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Common interface for both scanner implementations. Each method returns whether its request was
 * accepted.
 */
public interface BleScanner {
    boolean restart();
    boolean stopScan();
    boolean startScan(ArrayList<UUID> uuids);
    boolean stopAdvertising();
    boolean startAdvertising(ArrayList<UUID> uuids, BlePowerLevel powerLevel);
}
