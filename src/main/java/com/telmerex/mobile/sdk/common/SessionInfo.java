package com.telmerex.mobile.sdk.common;

/** Named by the core interface as a type only. */
public class SessionInfo {
}
