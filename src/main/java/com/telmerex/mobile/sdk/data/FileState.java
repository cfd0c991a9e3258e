package com.telmerex.mobile.sdk.data;

/** State of a file as the backend reports it. */
public enum FileState {
    available, deploy_in_progress, deployed, remove_in_progress, removed, request_add, request_remove, rejected, unknown
}
