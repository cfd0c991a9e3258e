/*
 * Builds the JSON replies of the service. Each reply has an operation field and a status object
 * holding a numeric code, a description and, when non-empty, an info text. Success replies use
 * code 0 with empty texts. Error replies take code, text and detail from a ServiceException, or
 * use GENERAL_ERROR and the exception's message for any other exception.
 */
package com.telmerex.mobile.sdk.lcservice;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBuilder {

    /**
     * Throws ServiceException only if the JSON library rejects a value.
     */
    public static JSONObject successResponse(String operation) throws ServiceException {

        final JSONObject response = new JSONObject();
        // -- status
        final JSONObject status = buildStatus(ErrorCode.SUCCESS, "", "");

        try {
            // -- add everything to the response
            response.put("operation", operation)
                    .put("status", status);
        } catch (JSONException e) {
            throw new ServiceException(ErrorCode.GENERAL_ERROR, e.getLocalizedMessage());
        }

        return response;
    }

    public static JSONObject errorResponse(String operation, Exception cause) {

        ErrorCode errorCode;
        String errorText;
        String errorDetail;
        final JSONObject response = new JSONObject();

        if (cause instanceof ServiceException) {
            final ServiceException se = (ServiceException) cause;
            errorCode = se.getErrorCode();
            errorText = se.getErrorText();
            errorDetail = se.getDetail();
        } else {
            errorCode = ErrorCode.GENERAL_ERROR;
            errorText = ServiceException.describe(errorCode);
            errorDetail = cause.getLocalizedMessage();
        }

        try {
            // -- shorten the description and info to at most 4000 characters
            if (errorText.length() > 4000) {
                errorText = String.copyValueOf(errorText.toCharArray(), 0, 4000);
            } else {
                errorText = String.copyValueOf(errorText.toCharArray(), 0, errorText.length());
            }

            // A null detail stays null, and buildStatus then leaves out the info field.
            if (errorDetail != null) {
                if (errorDetail.length() > 4000) {
                    errorDetail = String.copyValueOf(errorDetail.toCharArray(), 0, 4000);
                } else {
                    errorDetail = String.copyValueOf(errorDetail.toCharArray(), 0, errorDetail.length());
                }
            }

            // -- build the status
            final JSONObject status = buildStatus(errorCode, errorText, errorDetail);

            // -- add everything to the response
            response.put("operation", operation)
                    .put("status", status);

        } catch (Exception e) {
            // errors are ignored, the response may stay incomplete
        }

        return response;
    }

    private static JSONObject buildStatus(ErrorCode code, String description, String info) throws ServiceException {

        final JSONObject status = new JSONObject();

        try {
            status.put("code", code.getCode());
            status.put("description", description);
            // Empty info is left out just like null, so info appears only when there is detail
            // text.
            if (info != null && info.length() > 0) {
                status.put("info", info);
            }
        } catch (JSONException e) {
            throw new ServiceException(ErrorCode.GENERAL_ERROR, e.getLocalizedMessage());
        }
        return status;
    }


}
