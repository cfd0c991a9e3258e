package com.telmerex.mobile.sdk.registration;

/** How the backend sends the registration token. */
public enum ConfirmationMethod {
    EMAIL, SMS, NONE
}
