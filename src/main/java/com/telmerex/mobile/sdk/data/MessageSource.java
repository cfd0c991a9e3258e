package com.telmerex.mobile.sdk.data;

/** Origin of an LC message for the backend. */
public enum MessageSource {
    LCMOB, LCPROJ
}
