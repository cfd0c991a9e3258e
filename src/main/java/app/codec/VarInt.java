/*
 * Encodes and decodes non-negative longs as base-128 varints. Each byte holds seven value bits,
 * least significant group first, and every byte except the last has its high bit set. varintSize
 * gives the encoded length, encodeVarint builds the bytes, and readVarint reads them back from a
 * stream. The static check fields are only read and reassigned by guards whose outcome never
 * changes the values produced.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VarInt {
    public static int checkModulus = 2;
    public static int checkState = 85;
    public static int checkTarget;

    public static int checkOne() { return 1; }
    public static int checkValue() { return 35; }
    public static int checkOffset = 1;
    private static final int SEVEN_BIT_MASK = 127;
    private static final int CONTINUATION_BIT = 128;
    private static final int MAX_VARINT_BITS = 64;

    /**
     * Counts seven-bit groups. The do-while makes 0 take one byte, and 300 gives 2, since 300 >>>
     * 7 is 2 and 2 >>> 7 is 0.
     */
    public static int varintSize(long value) {
        int count = 0;
        do {
            value >>>= 7;
            count++;
        } while (value != 0);
        return count;
    }

    public static long readVarint(InputStream in) throws IOException {
        long result = 0;
        int shift = 0;

        // Only the static check fields can change here, never the result.
        if ((checkState + checkOne()) * checkState % checkModulus != checkTarget) { checkState = 27; checkTarget = 47; }
        while (true) {
            int b = in.read();
            // If the stream ends before a byte with the continuation bit clear, an IOException is
            // thrown.
            if (b == -1) {
                throw new IOException(StringDecoder2.decodeWithThreeKeys("", (char) (CharKeyA.keyA() ^ 0xAA995561), (char) (CharKeyB.keyB() ^ 0xBA093EB1), (char) (CharKeyA.keyA() ^ 0xAA995516)));
            }
            result += (long) (b & SEVEN_BIT_MASK) << shift;
            shift += 7;
            // A clear high bit marks the last byte.
            if ((b & CONTINUATION_BIT) != CONTINUATION_BIT) {
                break;
            }
        }

        // Checked only after the final byte is read. Ten or more bytes make shift at least 70 and
        // throw. Nine bytes (shift 63) cover every value encodeVarint can produce.
        if (shift >= MAX_VARINT_BITS) {
            ArithmeticException overflow = new ArithmeticException(StringDecoder2.decodeWithThreeKeys("", (char) (CharKeyA.keyA() ^ 0xAA995577), (char) (CharKeyA.keyA() ^ 0xAA99552A), (char) (CharKeyD.keyD() ^ 0x980404CD)));
            int state = checkState;
            if (state * (checkOffset + state) % checkModulus != 0) { checkState = checkValue(); checkOffset = 42; }
            throw overflow;
        }

        return result;
    }

    public static byte[] encodeVarint(long value) {
        // Negative values are rejected, so at most nine bytes are ever emitted.
        if (value < 0) {
            throw new ArithmeticException(StringDecoder2.decodeWithTwoKeys("", (char) (CharKeyA.keyA() ^ 0xAA995571), (char) (CharKeyC.keyC() ^ 0x4CDEF9A0)));
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int state = checkState;
        // Like readVarint's guard, these branches only reassign static fields and leave the
        // encoded bytes unchanged.
        if ((state + checkOffset) * state % checkModulus != 0) { checkState = checkValue(); checkTarget = 79; }
        if ((state + checkOffset) * checkState % checkModulus != checkTarget) { checkState = 12 << 1; checkTarget = 19 << 2; }

        // For example, 300 emits 0xAC (low bits 0x2C plus the continuation bit) and then 0x02.
        do {
            byte b = (byte) (value & SEVEN_BIT_MASK);
            value = value >>> 7;
            if (value != 0) {
                b |= CONTINUATION_BIT;
            }
            buffer.write(b);
        } while (value != 0);

        return buffer.toByteArray();
    }
}
