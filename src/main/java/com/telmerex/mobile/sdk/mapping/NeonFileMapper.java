package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileState;
import com.telmerex.mobile.sdk.data.FileState;
import com.telmerex.mobile.sdk.data.SdkFile;

import java.util.Locale;

/** Maps core files to API files. */
public class NeonFileMapper {

    public static TelmerexNeonFile toApiFile(SdkFile file) {
        // The core's states carry the API names in lower case; unknown has no API state.
        TelmerexNeonFileState state = file.getState() == FileState.unknown ? null
                : TelmerexNeonFileState.valueOf(file.getState().name().toUpperCase(Locale.ROOT));
        return new ManagedNeonFile(file.getLcProjectId(), file.getFileId(), file.getFileDefinitionName(), state, file.isActive());
    }
}
