package com.telmerex.mobile.sdk.data;

/** A file named by its LC project and file definition name. */
public class FileName {
    private final long lcProjectId;
    private final String fileDefinitionName;

    public FileName(long lcProjectId, String fileDefinitionName) {
        this.lcProjectId = lcProjectId;
        this.fileDefinitionName = fileDefinitionName;
    }

    public long getLcProjectId() {
        return lcProjectId;
    }

    public String getFileDefinitionName() {
        return fileDefinitionName;
    }
}
