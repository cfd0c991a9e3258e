/*
 * Exception carrying an ErrorCode and a detail string; the readable text is derived from the code
 * by describe rather than stored. ResponseBuilder reads the code, the text and the detail to fill
 * the status of an error response.
 */
package com.telmerex.mobile.sdk.lcservice;

import com.telmerex.mobile.sdk.util.Converter;

public class ServiceException extends Exception {

    private ErrorCode errorCode;
    private String detail;

    /**
     * Maps each code to a fixed English text; GENERAL_ERROR has no case of its own and gets
     * General Error from the default branch.
     */
    public static String describe(ErrorCode code) {
        String errorText;
        switch (code) {
            case SUCCESS:
                errorText = "Success";
                break;
            case UNKNOWN_OPERATION:
                errorText = "Unknown Operation";
                break;
            case WRONG_API_VERSION:
                errorText = "Wrong API version";
                break;
            case INVALID_PARAMETER:
                errorText = "Invalid Parameter";
                break;
            case FILE_NOT_FOUND:
                errorText = "File not found";
                break;
            case FILE_LOCKED_FOR_WRITING:
                errorText = "File locked for writing";
                break;
            case FILE_SAVE_ERROR:
                errorText = "Error while saving file data";
                break;
            case FILE_WRONG_PRECONDITION:
                errorText = "Wrong Precondition";
                break;
            case INVALID_MAIN_OR_SUBFILE_USAGE:
                errorText = "Invalid main- or subfile usage";
                break;
            default:
                errorText = "General Error";
                break;
        }
        return errorText;
    }

    /**
     * The detail is also passed as the exception message, so getMessage and getDetail return the
     * same text.
     */
    public ServiceException(ErrorCode code, String detail) {
        super(detail);
        errorCode = code;
        this.detail = detail;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return describe(errorCode);
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The detail is built by converting the bytes with Converter; if the conversion throws, the
     * code becomes GENERAL_ERROR and the detail becomes the conversion error's message. In both
     * cases the exception message itself stays empty.
     */
    public ServiceException(ErrorCode code, byte[] proto) {
        super("");
        String detail;
        try {
            detail = Converter.bytesToString(proto);
        } catch (Exception e) {
            code = ErrorCode.GENERAL_ERROR;
            detail = e.getLocalizedMessage();
        }
        errorCode = code;
        this.detail = detail;
    }

}
