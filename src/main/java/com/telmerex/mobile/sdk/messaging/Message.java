package com.telmerex.mobile.sdk.messaging;

/** Named by the core interface as a type only. */
public class Message {
}
