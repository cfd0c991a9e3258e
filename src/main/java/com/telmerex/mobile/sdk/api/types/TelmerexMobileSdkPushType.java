package com.telmerex.mobile.sdk.api.types;

/** Kind of push token. */
public enum TelmerexMobileSdkPushType {
    GCM, FCM
}
