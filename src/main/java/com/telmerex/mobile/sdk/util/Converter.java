/*
 * Decodes a byte array as UTF-8 text; byte sequences that are not valid UTF-8 become replacement
 * characters.
 */
package com.telmerex.mobile.sdk.util;

import java.nio.charset.StandardCharsets;

/** Byte conversions. */
public class Converter {

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
