package com.telmerex.mobile.sdk.files;

/** Direction of a file transfer. */
public enum TransferType {
    UPLOAD, DOWNLOAD
}
