package com.telmerex.mobile.sdk.lcservice;

import com.telmerex.mobile.sdk.common.ConnectionType;

/** Gives the connection context of an interface and the API version text of the LC service. */
public interface ContextProvider {
    ConnectionContext getContext(ConnectionType type);

    String getApiVersionInfo();
}
