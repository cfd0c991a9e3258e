package com.telmerex.mobile.sdk.data;

/** A file named by its LC project and file id. */
public class FileId {
    private final long lcProjectId;
    private final Long fileId;

    public FileId(long lcProjectId, Long fileId) {
        this.lcProjectId = lcProjectId;
        this.fileId = fileId;
    }

    public long getLcProjectId() {
        return lcProjectId;
    }

    public Long getFileId() {
        return fileId;
    }
}
