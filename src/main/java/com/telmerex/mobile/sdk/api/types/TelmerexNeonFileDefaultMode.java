package com.telmerex.mobile.sdk.api.types;

/** Scope in which a file is the default. */
public enum TelmerexNeonFileDefaultMode {
    MOBILE_APP_DEFAULT, LC_PROJECT_DEFAULT
}
