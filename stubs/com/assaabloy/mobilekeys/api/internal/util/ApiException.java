// A stand-in for the outside mobile-keys library's ApiException (no registry serves it): an unchecked exception
// carrying an InternalErrorCode, with the code's name as its message.
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

public class ApiException extends RuntimeException {
    public ApiException(InternalErrorCode code) {
        super(code.name());
    }

    public ApiException(InternalErrorCode code, Throwable cause) {
        super(code.name(), cause);
    }
}
