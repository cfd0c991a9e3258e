// A stand-in for the outside mobile-keys library's ArrayUtils (no registry serves it): defensive copies of byte
// arrays; null gives null.
package com.assaabloy.mobilekeys.common.tools;

public final class ArrayUtils {
    private ArrayUtils() {}

    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[][] copy(byte[][] data) {
        if (data == null) {
            return null;
        }
        byte[][] result = new byte[data.length][];
        for (int i = 0; i < data.length; i++) {
            result[i] = copy(data[i]);
        }
        return result;
    }
}
