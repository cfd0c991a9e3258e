/*
 * Assembles integers of 1 to 4 bytes from a byte array through one shared loop that always builds
 * the value from its most significant byte down. The byte order only decides which end of the
 * range that loop starts from; single bytes are read directly, either masked or signed.
 */
package com.brivono.fs.trframework;

/**
 * Reads unsigned and signed integers from byte arrays. The order argument selects the byte order:
 * LITTLE_ENDIAN (1, the credentials' order) or BIG_ENDIAN (0).
 */
final class ByteUtils {
    static final int BIG_ENDIAN = 0;
    static final int LITTLE_ENDIAN = 1;

    private ByteUtils() {
    }

    /**
     * Masking drops the sign, so the byte -1 reads as 255.
     */
    static int readUInt8(byte[] bytes, int offset) {
        return bytes[offset] & 0xFF;
    }

    static int readInt8(byte[] bytes, int offset) {
        return bytes[offset];
    }

    static int readUInt16(int order, byte[] bytes, int offset) {
        return (int) read(order, bytes, offset, 2);
    }

    static int readUInt24(int order, byte[] bytes, int offset) {
        return (int) read(order, bytes, offset, 3);
    }

    static long readUInt32(int order, byte[] bytes, int offset) {
        return read(order, bytes, offset, 4);
    }

    private static long read(int order, byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            // Little endian walks from the last byte back to the first, and any order other than 1
            // counts as big endian; e.g. bytes 0x34 0x12 with length 2 read index 1 then 0, giving
            // 0x1234 (4660).
            int index = order == LITTLE_ENDIAN ? offset + length - 1 - i : offset + i;
            value = (value << 8) | (bytes[index] & 0xFF);
        }
        return value;
    }
}
