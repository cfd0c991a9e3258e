/*
 * Changed and removed events carry the affected TelmerexNeonFile. Add and remove failures carry
 * only an ErrorInfo, not the file they concern.
 */
package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.common.ErrorInfo;

/** Listener of TelmerexNeonFileEventListener events. */
public interface TelmerexNeonFileEventListener extends TelmerexMobileSdkBaseEventListener {
    void onFileChanged(TelmerexNeonFile file);

    void onFileRemoved(TelmerexNeonFile file);

    void onAddFileError(ErrorInfo error);

    void onRemoveFileError(ErrorInfo error);
}
