// A stand-in for the outside mobile-keys library's InternalErrorCode (no registry serves it): the codes the codec
// helpers raise.
package com.assaabloy.mobilekeys.api.internal;

public enum InternalErrorCode {
    DATA_STORAGE_ENCRYPTION_FAILED,
    DATA_STORAGE_DECRYPTION_FAILED,
    INTERNAL_ERROR
}
