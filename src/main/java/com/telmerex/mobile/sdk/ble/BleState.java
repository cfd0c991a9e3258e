/*
 * Lifecycle, activity and error states of the BLE layer, each with a numeric code that toString
 * turns into display text.
 */
package com.telmerex.mobile.sdk.ble;

public enum BleState {
    /**
     * Codes run from 0 upward without gaps in declaration order; adding a state needs a new code
     * and a new toString case.
     */
    BleStateReset(0),
    BleStateTurningOff(1),
    BleStateTurningOffForced(2),
    BleStateWaitForRadio(3),
    BleStateBleAdapterReady(4),
    BleStateInitDone(5),
    BleStateDisabled(6),
    BleStateIdle(7),
    BleStateAdvertising(8),
    BleStateScanning(9),
    BleStateConnecting(10),
    BleStateConnected(11),
    BleStateDisconnecting(12),
    BleStateDisconnected(13),
    /**
     * Codes 14 to 17 are error states; the controller falls back to BleStateErrorGeneral when a
     * transition fails.
     */
    BleStateErrorNotActivated(14),
    BleStateErrorNotSupported(15),
    BleStateErrorGattServerNotFound(16),
    BleStateErrorGeneral(17),
    BleStateUnknown(18);

    private int code = 0;

    BleState(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Every declared code has a case, so the default text is only reached by a code that none
        // of the constants carry.
        switch (code) {
            case 0:
                return "Ble State Reset";
            case 1:
                return "Ble State Turning off";
            case 2:
                return "Ble State Turning off forced";
            case 3:
                return "Ble State Wait For Radio";
            case 4:
                return "Ble State Ble Adapter Ready";
            case 5:
                return "Ble State Init Done";
            case 6:
                return "Ble State Disabled";
            case 7:
                return "Ble State Idle";
            case 8:
                return "Ble State Advertising";
            case 9:
                return "Ble State Scanning";
            case 10:
                return "Ble State Connecting";
            case 11:
                return "Ble State Connected";
            case 12:
                return "Ble State Disconnecting";
            case 13:
                return "Ble State Disconnected";
            case 14:
                return "Ble State Error Not Activated";
            case 15:
                return "Ble State Error Not Supported";
            case 16:
                return "Ble State Error Gatt Server Not Found";
            case 17:
                return "Ble State Error General";
            case 18:
                return "Ble State Unknown";
            default:
                return "Unknown State";
        }
    }
}
