/*
 * Extends the API file type with a fixed state and a mutable active flag. NeonFileMapper builds
 * one from each core SdkFile and passes a null state for the core's unknown state.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileState;

/** A file handed out by the SDK, with its state and whether it is active. */
public class ManagedNeonFile extends TelmerexNeonFile {
    private final TelmerexNeonFileState state;
    /**
     * Unlike the state, this can still change through setActive after construction.
     */
    private boolean active;

    public ManagedNeonFile(long lcProjectId, Long fileId, String fileDefinitionName, TelmerexNeonFileState state, boolean active) {
        super(lcProjectId, fileId, fileDefinitionName);
        this.state = state;
        this.active = active;
    }

    public TelmerexNeonFileState getState() {
        return state;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
