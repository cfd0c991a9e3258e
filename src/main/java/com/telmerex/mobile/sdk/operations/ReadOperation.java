/*
 * Returns a session file's bytes as Base64 text, together with whether the file is currently
 * marked deployed. It reads the session but changes nothing in it.
 */
package com.telmerex.mobile.sdk.operations;

import android.util.Base64;

import com.telmerex.mobile.sdk.lcservice.ConnectionContext;
import com.telmerex.mobile.sdk.lcservice.ContextProvider;
import com.telmerex.mobile.sdk.lcservice.ResponseBuilder;
import com.telmerex.mobile.sdk.lcservice.ServiceException;
import com.telmerex.mobile.sdk.session.Session;
import com.telmerex.mobile.sdk.transport.Transport;

import org.json.JSONObject;

/** LC_READ_2: read a file of the connection's session. */
public class ReadOperation {
    private static final String OPERATION = "LC_READ_2";

    public static JSONObject execute(JSONObject json, Transport transport, ContextProvider provider, ConnectionContext context) throws Exception {
        Session session = OperationSupport.session(context);
        String fileName = OperationSupport.fileName(json);
        // OperationSupport.data throws FILE_NOT_FOUND before any field is added. NO_WRAP keeps the
        // text on one line; for example, bytes 1, 2, 3 become "AQID".
        return ResponseBuilder.successResponse(OPERATION)
                .put("data", Base64.encodeToString(OperationSupport.data(session, fileName), Base64.NO_WRAP))
                .put("deployed", session.getDeployed().contains(fileName));
    }
}
