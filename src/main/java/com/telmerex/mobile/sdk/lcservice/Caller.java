/*
 * Identifies who sent a request; OperationDispatcher accepts only requests whose caller field is
 * LC.
 */
package com.telmerex.mobile.sdk.lcservice;

public enum Caller {
    LC,
    SDK
}
