package com.telmerex.mobile.sdk.model;

/** Scope in which a file is the default. */
public enum FileDefaultType {
    GLOBAL_DEFAULT, PROJECT_DEFAULT
}
