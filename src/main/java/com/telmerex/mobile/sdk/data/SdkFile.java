/*
 * Holds one device file's identity (project id, a boxed file id, a definition name and a key) plus
 * a state and an active flag, the two parts that can change after construction. isOperational
 * derives usability from the state alone.
 */
package com.telmerex.mobile.sdk.data;

import com.telmerex.mobile.sdk.common.FileKey;

/** A file of the device as the core keeps it. */
public class SdkFile {
    private final long lcProjectId;
    private final Long fileId;
    private final String fileDefinitionName;
    private final FileKey fileKey;
    /**
     * Changed through setState, and isOperational is true only while this equals deployed.
     */
    private FileState state;
    /**
     * The constructor never sets this, so a new file starts inactive (false) until setActive is
     * called.
     */
    private boolean active;

    public SdkFile(long lcProjectId, Long fileId, String fileDefinitionName, FileKey fileKey, FileState state) {
        this.lcProjectId = lcProjectId;
        this.fileId = fileId;
        this.fileDefinitionName = fileDefinitionName;
        this.fileKey = fileKey;
        this.state = state;
    }

    public long getLcProjectId() {
        return lcProjectId;
    }

    public Long getFileId() {
        return fileId;
    }

    public String getFileDefinitionName() {
        return fileDefinitionName;
    }

    public FileKey getFileKey() {
        return fileKey;
    }

    public FileState getState() {
        return state;
    }

    public void setState(FileState state) {
        this.state = state;
    }

    /** Only a deployed file can be used at a reader. */
    public boolean isOperational() {
        return state == FileState.deployed;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
