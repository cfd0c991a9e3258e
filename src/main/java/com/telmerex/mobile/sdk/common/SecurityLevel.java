package com.telmerex.mobile.sdk.common;

/** Protection of the stored file keys. */
public enum SecurityLevel {
    NONE, NO_PROTECTION, SW_PROTECTION, OS_PROTECTION, HW_PROTECTION
}
