package com.telmerex.mobile.sdk.message;

/** Named by the core interface as a type only. */
public class LcMessage {
}
