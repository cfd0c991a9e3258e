package com.telmerex.mobile.sdk.api.types;

/** A file (credential) named by its LC project and either its file id or its definition name. */
public class TelmerexNeonFile {
    private final long lcProjectId;
    private final Long fileId;
    private final String fileDefinitionName;

    public TelmerexNeonFile(long lcProjectId, Long fileId, String fileDefinitionName) {
        this.lcProjectId = lcProjectId;
        this.fileId = fileId;
        this.fileDefinitionName = fileDefinitionName;
    }

    public long getLcProjectId() {
        return lcProjectId;
    }

    public boolean hasFileId() {
        return fileId != null;
    }

    public Long getFileId() {
        return fileId;
    }

    public boolean hasFileDefinitionName() {
        return fileDefinitionName != null;
    }

    public String getFileDefinitionName() {
        return fileDefinitionName;
    }
}
