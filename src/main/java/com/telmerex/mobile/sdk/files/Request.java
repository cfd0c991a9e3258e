package com.telmerex.mobile.sdk.files;

/** Named by the core interface as a type only. */
public class Request {
}
