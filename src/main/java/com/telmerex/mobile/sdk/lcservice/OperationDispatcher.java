/*
 * Takes a JSON request, checks it against the LC connection context and routes it by operation
 * name to the write, read, deploy or delete operation, returning that operation's JSON result.
 * ResponseBuilder turns any Exception, whether thrown during validation or by an operation, into
 * an error response, so handle returns instead of throwing for these. While a request is
 * processed, the LC context is flagged as pending an answer, which is what
 * ConnectionContext.shouldRetry reports for LC. The flag is cleared on both the success and the
 * error path.
 */
package com.telmerex.mobile.sdk.lcservice;

import com.telmerex.mobile.sdk.common.ConnectionType;
import com.telmerex.mobile.sdk.operations.DeleteOperation;
import com.telmerex.mobile.sdk.operations.DeployOperation;
import com.telmerex.mobile.sdk.operations.ReadOperation;
import com.telmerex.mobile.sdk.operations.WriteOperation;
import com.telmerex.mobile.sdk.transport.Transport;

import org.json.JSONObject;

public class OperationDispatcher {

    // ===========================================================================
    // >> CLASS FIELDS
    // ===========================================================================

    private Transport transport;
    /**
     * Supplies the LC connection context and the API version text used in version errors.
     */
    private ContextProvider contextProvider;

    // ===========================================================================
    // >> CONSTRUCTORS
    // ===========================================================================

    /**
     * Constructor
     */
    public OperationDispatcher(Transport transport, ContextProvider contextProvider) {
        // Store the transport
        this.transport = transport;

        // Store the context provider object
        this.contextProvider = contextProvider;

    }

    // ===========================================================================
    // >> PUBLIC METHODS
    // ===========================================================================

    public JSONObject handle(JSONObject json) {

        JSONObject jObj;
        // operation name reported when no context is found
        String operation = "Unknown Operation";
        // Fetched before the try so the catch can clear its pending flag; a null context is
        // reported as an error only inside the try.
        ConnectionContext context = contextProvider.getContext(ConnectionType.LC);

        try {
            if (context == null) {
                throw new ServiceException(ErrorCode.GENERAL_ERROR, "No context found");
            }

            // Set before any validation, so even a rejected request marks the context pending
            // until the catch clears it.
            context.setPendingAnswer(true);

            // -- operation
            operation = json.optString("operation", "EMPTY");

            // -- caller
            String caller = json.optString("caller");
            // A missing apiVersion falls back to Long.MAX_VALUE, used here as a marker and
            // rejected like any version other than 3.
            long apiVersion = json.optLong("apiVersion", Long.MAX_VALUE);

            if (apiVersion == Long.MAX_VALUE){
                throw new ServiceException(ErrorCode.WRONG_API_VERSION, contextProvider.getApiVersionInfo());
            }

            if (apiVersion != 3L){
                throw new ServiceException(ErrorCode.WRONG_API_VERSION, contextProvider.getApiVersionInfo());
            }

            // Only the exact text LC passes; optString gives an empty string for a missing key, so
            // an absent caller is rejected here too.
            if (caller == null || !caller.equals(Caller.LC.name())){
                throw new ServiceException(ErrorCode.INVALID_PARAMETER, "Invalid Caller");
            }

            if (operation == null || operation.equals("EMPTY")){
                // a missing operation is reported as LC_UNKNOWN
                operation = "LC_UNKNOWN";
                throw new ServiceException(ErrorCode.INVALID_PARAMETER, "Invalid Operation");
            }
            // Names must match exactly, case included; an unknown name yields an UNKNOWN_OPERATION
            // error response without throwing, so the flag is still cleared on the normal path.
            switch (operation) {
                case "LC_WRITE" :
                    jObj = WriteOperation.execute(json, transport, contextProvider, context);
                    break;

                case "LC_READ_2" :
                    jObj = ReadOperation.execute(json, transport, contextProvider, context);
                    break;

                case "LC_DEPLOY_2":
                    jObj = DeployOperation.execute(json, transport, contextProvider, context);
                    break;

                case "LC_DELETE_2":
                    jObj = DeleteOperation.execute(json, transport, contextProvider, context);
                    break;

                default: {
                    jObj = ResponseBuilder.errorResponse(operation, new ServiceException(ErrorCode.UNKNOWN_OPERATION, operation));
                    break;
                }
            }
            context.setPendingAnswer(false);
            return jObj;
        } catch (Exception e) {
            if (context != null) {
                context.setPendingAnswer(false);
            }

            // operation holds the value reached before the failure: the default text when no
            // context was found, LC_UNKNOWN for an absent operation, otherwise the name from the
            // request.
            return ResponseBuilder.errorResponse(operation, e);
        }

    }
}
