package com.brivono.fs.trframework;

/**
 * Text forms of byte arrays: hex, and the 8-4-4-4-12 UUID form.
 */
final class UuidFormatter {
    private UuidFormatter() {
    }

    /**
     * 16 bytes give the dashed UUID form; other lengths plain hex; null gives null.
     */
    static String format(byte[] bytes) {
        String hex = toHexString(bytes);
        if (hex == null || bytes.length != 16) {
            return hex;
        }
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }

    static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString().toUpperCase();
    }

    static String padLeft(String text, char pad, int length) {
        StringBuilder result = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            result.append(pad);
        }
        return result.append(text).toString();
    }
}
