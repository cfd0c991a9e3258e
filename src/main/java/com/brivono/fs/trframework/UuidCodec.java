package com.brivono.fs.trframework;

import android.util.Base64;

/**
 * Stores UUID bytes as Base64 text in JSON; null stays null, and text that is not valid Base64
 * reads as null.
 */
final class UuidCodec {
    private UuidCodec() {
    }

    static String encode(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        try {
            return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
