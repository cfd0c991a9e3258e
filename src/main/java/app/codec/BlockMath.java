package app.codec;

import java.util.Arrays;

/**
 * Byte-array helpers for {@link TlvCodec}: big-endian two-byte values, copies and fills. Each writing method returns
 * the offset just past what it wrote.
 */
public final class BlockMath {
    private BlockMath() {}

    /** Reads the two bytes at {@code pos} as a big-endian short (a two-byte tag or length). */
    public static short decodeLength(byte[] buf, short pos) {
        return (short) (((buf[pos] & 255) << 8) | (buf[pos + 1] & 255));
    }

    /** Writes {@code value} as two big-endian bytes at {@code pos}. */
    public static short writeLongLength(byte[] buf, short pos, short value) {
        buf[pos] = (byte) (value >> 8);
        buf[pos + 1] = (byte) value;
        return (short) (pos + 2);
    }

    /** Copies {@code len} bytes; overlapping ranges are copied as if through a temporary array. */
    public static short copyBlock(byte[] src, short off, byte[] dst, short doff, short len) {
        System.arraycopy(src, off, dst, doff, len);
        return (short) (doff + len);
    }

    /** Sets {@code len} bytes from {@code off} to {@code value}. */
    public static short fillBytes(byte[] buf, short off, short len, byte value) {
        Arrays.fill(buf, off, off + len, value);
        return (short) (off + len);
    }
}
