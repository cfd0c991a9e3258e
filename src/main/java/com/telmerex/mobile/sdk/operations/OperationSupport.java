/*
 * Holds the preconditions shared by the four file operations, each throwing a ServiceException
 * with its own error code. A session must be on the connection and the request must name a file.
 * For read, deploy and delete, the file must also already hold data.
 */
package com.telmerex.mobile.sdk.operations;

import com.telmerex.mobile.sdk.lcservice.ConnectionContext;
import com.telmerex.mobile.sdk.lcservice.ErrorCode;
import com.telmerex.mobile.sdk.lcservice.ServiceException;
import com.telmerex.mobile.sdk.session.Session;

import org.json.JSONObject;

/** Checks shared by the LC file operations. */
final class OperationSupport {

    static Session session(ConnectionContext context) throws ServiceException {
        if (context.getSession() == null) {
            throw new ServiceException(ErrorCode.GENERAL_ERROR, "No session on the connection");
        }
        return context.getSession();
    }

    static String fileName(JSONObject json) throws ServiceException {
        // optString gives an empty string when the key is absent, so a missing fileName and an
        // empty one both end in INVALID_PARAMETER.
        String fileName = json.optString("fileName");
        if (fileName.isEmpty()) {
            throw new ServiceException(ErrorCode.INVALID_PARAMETER, "fileName missing");
        }
        return fileName;
    }

    static byte[] data(Session session, String fileName) throws ServiceException {
        // Returns the stored array itself, not a copy.
        byte[] data = session.getFiles().get(fileName);
        if (data == null) {
            throw new ServiceException(ErrorCode.FILE_NOT_FOUND, fileName);
        }
        return data;
    }
}
