package com.telmerex.mobile.sdk.api.types;

/** Protection of the stored file keys. */
public enum TelmerexMobileSdkSecurityCategory {
    NONE, NO_PROTECTION, SW_PROTECTION, OS_PROTECTION, HW_PROTECTION
}
