/*
 * Stores Base64-decoded data under a file name in the session, creating or replacing the entry.
 * Unlike read, deploy and delete, it does not require the file to exist beforehand, but it is
 * refused while the connection is locked.
 */
package com.telmerex.mobile.sdk.operations;

import android.util.Base64;

import com.telmerex.mobile.sdk.lcservice.ConnectionContext;
import com.telmerex.mobile.sdk.lcservice.ContextProvider;
import com.telmerex.mobile.sdk.lcservice.ErrorCode;
import com.telmerex.mobile.sdk.lcservice.ResponseBuilder;
import com.telmerex.mobile.sdk.lcservice.ServiceException;
import com.telmerex.mobile.sdk.session.Session;
import com.telmerex.mobile.sdk.transport.Transport;

import org.json.JSONObject;

/** LC_WRITE: write a file of the connection's session. */
public class WriteOperation {
    private static final String OPERATION = "LC_WRITE";

    public static JSONObject execute(JSONObject json, Transport transport, ContextProvider provider, ConnectionContext context) throws Exception {
        Session session = OperationSupport.session(context);
        String fileName = OperationSupport.fileName(json);
        // The lock is checked after the session and name checks, so a request lacking either
        // reports that error first.
        if (context.isLocked()) {
            throw new ServiceException(ErrorCode.FILE_LOCKED_FOR_WRITING, fileName);
        }
        // put replaces any earlier bytes stored under the same name.
        session.getFiles().put(fileName, Base64.decode(json.optString("data"), Base64.NO_WRAP));
        // New bytes undo a deploy. DeployOperation will accept the file again because its name has
        // left the set.
        session.getDeployed().remove(fileName);
        return ResponseBuilder.successResponse(OPERATION);
    }
}
