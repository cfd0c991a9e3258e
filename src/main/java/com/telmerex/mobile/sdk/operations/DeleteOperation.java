/*
 * Handles the delete request. It resolves the session and file name through OperationSupport and
 * confirms that the file exists. It then drops both the file's bytes and its deployed mark and
 * answers with a success response.
 */
package com.telmerex.mobile.sdk.operations;

import com.telmerex.mobile.sdk.lcservice.ConnectionContext;
import com.telmerex.mobile.sdk.lcservice.ContextProvider;
import com.telmerex.mobile.sdk.lcservice.ResponseBuilder;
import com.telmerex.mobile.sdk.lcservice.ServiceException;
import com.telmerex.mobile.sdk.session.Session;
import com.telmerex.mobile.sdk.transport.Transport;

import org.json.JSONObject;

/** LC_DELETE_2: delete a file of the connection's session. */
public class DeleteOperation {
    private static final String OPERATION = "LC_DELETE_2";

    public static JSONObject execute(JSONObject json, Transport transport, ContextProvider provider, ConnectionContext context) throws Exception {
        Session session = OperationSupport.session(context);
        String fileName = OperationSupport.fileName(json);
        // Called only for its check: an absent file throws FILE_NOT_FOUND here, so nothing is
        // removed and no success is sent.
        OperationSupport.data(session, fileName);
        session.getFiles().remove(fileName);
        // Clearing the mark as well keeps the deployed set from naming a file that has no bytes.
        session.getDeployed().remove(fileName);
        return ResponseBuilder.successResponse(OPERATION);
    }
}
