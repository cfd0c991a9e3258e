/*
 * Marks an existing session file as deployed. The mark lives in the session's deployed set, which
 * ReadOperation reports and which WriteOperation and DeleteOperation clear.
 */
package com.telmerex.mobile.sdk.operations;

import com.telmerex.mobile.sdk.lcservice.ConnectionContext;
import com.telmerex.mobile.sdk.lcservice.ContextProvider;
import com.telmerex.mobile.sdk.lcservice.ErrorCode;
import com.telmerex.mobile.sdk.lcservice.ResponseBuilder;
import com.telmerex.mobile.sdk.lcservice.ServiceException;
import com.telmerex.mobile.sdk.session.Session;
import com.telmerex.mobile.sdk.transport.Transport;

import org.json.JSONObject;

/** LC_DEPLOY_2: deploy a file of the connection's session. */
public class DeployOperation {
    private static final String OPERATION = "LC_DEPLOY_2";

    public static JSONObject execute(JSONObject json, Transport transport, ContextProvider provider, ConnectionContext context) throws Exception {
        Session session = OperationSupport.session(context);
        String fileName = OperationSupport.fileName(json);
        // The file must have been written first; otherwise FILE_NOT_FOUND is thrown before the set
        // is touched.
        OperationSupport.data(session, fileName);
        // Set.add returns false when the name is already there. A second deploy with no write in
        // between therefore fails with FILE_WRONG_PRECONDITION.
        if (!session.getDeployed().add(fileName)) {
            throw new ServiceException(ErrorCode.FILE_WRONG_PRECONDITION, "Already deployed: " + fileName);
        }
        return ResponseBuilder.successResponse(OPERATION);
    }
}
