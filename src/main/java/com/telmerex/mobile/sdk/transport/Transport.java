package com.telmerex.mobile.sdk.transport;

/** Named by the core interface as a type only. */
public interface Transport {
}
