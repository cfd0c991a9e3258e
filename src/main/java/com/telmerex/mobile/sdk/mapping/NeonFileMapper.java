package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileState;
import com.telmerex.mobile.sdk.data.SdkFile;

/** Maps core files to API files. */
public class NeonFileMapper {

    public static TelmerexNeonFile toApiFile(SdkFile file) {
        TelmerexNeonFileState state = file.getState() == null || file.getState().ordinal() > 7 ? null
                : TelmerexNeonFileState.values()[file.getState().ordinal()];
        return new ManagedNeonFile(file.getLcProjectId(), file.getFileId(), file.getFileDefinitionName(), state, file.isActive());
    }
}
