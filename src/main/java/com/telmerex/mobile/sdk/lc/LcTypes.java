package com.telmerex.mobile.sdk.lc;

/** State types of the LC protocol. */
public class LcTypes {
    public enum State { eLC_State_ready, eLC_State_file_selected }

    public enum CryptoMode { }
}
