package com.telmerex.mobile.sdk.data;

/** Kind of push token. */
public enum PushTokenType {
    UNKNOWN, GCM, FCM
}
