package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.common.ErrorInfo;

/** Listener of TelmerexMobileSdkRegistrationEventListener events. */
public interface TelmerexMobileSdkRegistrationEventListener extends TelmerexMobileSdkBaseEventListener {
    /** The backend sent a token: here for confirmation NONE, else null (the token goes by e-mail or SMS). */
    void onRegistrationInitiated(String token);

    void onRegistrationInitError(ErrorInfo error);

    void onRegistered();

    void onRegisterError(ErrorInfo error);

    void onUnregistered();

    void onUnregisterError(ErrorInfo error);
}
