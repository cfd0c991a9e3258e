package com.telmerex.mobile.sdk.api.types;

/** How the registration token reaches the user. */
public enum LcConfirmationMethod {
    EMAIL, SMS, NONE
}
