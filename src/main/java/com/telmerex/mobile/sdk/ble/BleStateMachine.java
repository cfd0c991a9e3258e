package com.telmerex.mobile.sdk.ble;

/**
 * Current BLE state. Connecting is only entered from scanning, and Connected only from
 * connecting; other changes are taken as they come.
 */
public class BleStateMachine {
    private BleState state = BleState.BleStateIdle;

    public synchronized void changeState(BleState next) throws BleException {
        if ((next == BleState.BleStateConnecting && state != BleState.BleStateScanning)
                || (next == BleState.BleStateConnected && state != BleState.BleStateConnecting)) {
            throw new BleException("Transition " + state + " -> " + next + " refused");
        }
        state = next;
    }

    public synchronized void forceState(BleState next) {
        state = next;
    }

    public synchronized BleState getState() throws BleException {
        return state;
    }
}
