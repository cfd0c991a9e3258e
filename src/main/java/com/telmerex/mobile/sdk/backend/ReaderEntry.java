package com.telmerex.mobile.sdk.backend;

/** Named by the core interface as a type only. */
public class ReaderEntry {
}
