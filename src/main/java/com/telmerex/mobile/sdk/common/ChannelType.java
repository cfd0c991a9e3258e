package com.telmerex.mobile.sdk.common;

/** Channel of a connection. */
public enum ChannelType {
    Unknown
}
