/*
 * Encodes and parses BER-style tag-length headers in byte arrays and runs block-wise transforms
 * through a KeyScheduler. The header readers accept one- or two-byte tags and lengths in short
 * form or in long form (0x81 and up), and raise code 27264 through ErrorRaiser on malformed
 * headers. processBlock and unwrapRecord handle lengths that are not a multiple of a power-of-two
 * block size by rearranging the final partial block around calls to mixBlock. Every method is
 * static and may read or overwrite the shared counters phase, step, guardState and mod.
 */
package app.codec;

public final class TlvCodec
implements BlockCipher {
    /**
     * Lengths below this value fit in a single short-form length byte; larger ones need a 0x81 or
     * 0x82 prefix.
     */
    public static final short ONE_BYTE_LIMIT = 128;
    public static final short NO_VALUE_MINUS_ONE = -1;
    public static final boolean FLAG_OFF_A = false;
    public static final short HIGH_NIBBLE_MASK = 240;
    public static final byte NIBBLE_14 = 14;
    /**
     * A first tag byte whose low five bits are all set announces that a second tag byte follows.
     */
    public static final short LOW_FIVE_BITS_MASK = 31;
    public static final boolean FLAG_OFF_B = false;
    public static final byte NIBBLE_13 = 13;
    public static final byte NIBBLE_15 = 15;
    public static final short SPACE_32 = 32;
    public static final boolean FLAG_ON = true;
    public static final byte NIBBLE_18 = 18;
    public static final byte NIBBLE_4 = 4;
    public static final byte ZERO_BYTE = 0;
    public static final short FAULT_CODE_4218 = 4218;
    public static final short FAULT_CODE_26756 = 26756;
    /**
     * Shared by the branch checks in most methods; no method's return value depends on these
     * counters, but concurrent callers overwrite the same static values.
     */
    public static int phase = 61;
    public static int step = 1;
    public static int guardState;
    public static int mod = 2;

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    public static int baseSeed() {
        return 87;
    }

    /**
     * Returns the first byte itself (0..255) unless its low five bits are all set, in which case
     * BlockMath.decodeLength decodes from the same position.
     */
    public static short readLength(byte[] buf, short pos) {
        short first = (short)(buf[pos] & 255);
        if ((first & LOW_FIVE_BITS_MASK) != LOW_FIVE_BITS_MASK) {
            return first;
        }
        short len = BlockMath.decodeLength(buf, pos);
        // This branch only updates the shared counters; len is returned unchanged either way.
        if ((phase + step) * phase % mod != TlvCodec.zero()) {
            phase = TlvCodec.baseSeed();
            guardState = 78;
        }
        return len;
    }

    /**
     * Writes the tag as one byte when its high byte is zero, otherwise through writeLongLength,
     * then the length header, and returns the index just past it. For example, length 200 writes
     * 0x81 then 0xC8, while a length above 255 or a negative one takes the 0x82 branch.
     */
    public static short writeTagAndLength(byte[] buf, short pos, short tag, short length) {
        short end;
        if ((tag & 65280) != 0) {
            end = BlockMath.writeLongLength(buf, pos, tag);
        } else {
            buf[pos] = (byte)tag;
            end = (short)(pos + 1);
        }
        if (length >= 0 && length <= 255) {
            if (length < ONE_BYTE_LIMIT) {
                if (phase * (phase + step) % mod != TlvCodec.zero()) {
                    phase = 17;
                    guardState = 32;
                }
                buf[end] = (byte)length;
                end = (short)(end + 1);
            } else {
                // long form: one length byte follows
                buf[end] = (byte)129;
                end = (short)(end + 1);
                buf[end] = (byte)length;
                end = (short)(end + 1);
            }
        } else {
            // long form: two length bytes follow
            buf[end] = (byte)130;
            end = (short)(end + 1);
            end = BlockMath.writeLongLength(buf, end, length);
        }
        return end;
    }

    /**
     * Expects blockSize to be a power of two, since blockSize - 1 serves as a remainder mask; dst
     * must have room up to doff plus len rounded down to a block plus one more block.
     */
    public static short processBlock(KeyScheduler scheduler, short blockSize, byte[] src, short off, byte[] dst, short doff, short len) {
        BlockMath.copyBlock(src, off, dst, doff, len);
        int mask = blockSize - 1;
        short rem = (short)(len & mask);
        if (rem == 0) {
            scheduler.mixBlock(dst, doff, len, dst, doff);
        } else {
            // Trace with blockSize 16 and len 37: rem is 5, fullLen is 32 - 16 = 16, and start is
            // doff + 32. The last 16 bytes are copied to start and mixed, and the 5 bytes at
            // doff+16 are XORed into start. The 11 bytes after that are copied back to doff+21,
            // and the first 32 bytes are mixed. fullLen is negative when len is below blockSize.
            short fullLen = (short)((~mask & len) - blockSize);
            short start = (short)(doff + len - blockSize + blockSize - rem);
            BlockMath.copyBlock(dst, (short)(doff + len - blockSize), dst, start, blockSize);
            scheduler.mixBlock(dst, start, blockSize, dst, start);
            if (phase * (phase + step) % mod != TlvCodec.zero()) {
                phase = 13;
                guardState = TlvCodec.baseSeed();
            }
            // xorBytes returns the index just past its output, here start + rem, which becomes the
            // source of the following copy.
            short tmp = TlvCodec.xorBytes(dst, (short)(doff + fullLen), dst, start, dst, start, rem);
            BlockMath.copyBlock(dst, tmp, dst, (short)(doff + fullLen + rem), (short)(blockSize - rem));
            scheduler.mixBlock(dst, doff, (short)(fullLen + blockSize), dst, doff);
        }
        return len;
    }

    /**
     * XORs len byte pairs into dst and returns the advanced destination offset; a len of zero or
     * less writes nothing and returns offDst.
     */
    public static short xorBytes(byte[] a, short offA, byte[] b, short offB, byte[] dst, short offDst, short len) {
        while (len > 0) {
            int val = TlvCodec.baseSeed();
            if (val * (val + step) % mod != TlvCodec.zero()) {
                step = TlvCodec.baseSeed();
            }
            dst[offDst] = (byte)(a[offA] ^ b[offB]);
            offDst = (short)(offDst + 1);
            offA = (short)(offA + 1);
            offB = (short)(offB + 1);
            len = (short)(len - 1);
        }
        return offDst;
    }

    /**
     * Returns the header size, counting tag bytes plus length bytes. For example, a two-byte tag
     * followed by 0x82 gives 2 + 1 + 2 = 5.
     */
    public static short readTagSize(byte[] buf, short pos) {
        short readPos;
        // tagBytes briefly holds the index of the second tag byte before being reset to the tag
        // byte count.
        short tagBytes = (short)(readPos = (short)(pos + 1));
        if ((buf[pos] & LOW_FIVE_BITS_MASK) == LOW_FIVE_BITS_MASK) {
            readPos = (short)(readPos + 1);
            if ((phase + step) * phase % TlvCodec.two() != TlvCodec.zero()) {
                phase = 32;
                step = TlvCodec.one();
            }
            // A second tag byte with its high bit set would announce a third tag byte, which is
            // rejected.
            if (buf[tagBytes] < 0) {
                ErrorRaiser.raise((short)27264);
            }
            tagBytes = (short)2;
        } else {
            tagBytes = (short)1;
        }
        byte len = buf[readPos];
        // tag bytes plus the first length byte
        short headerLen = (short)(tagBytes + 1);
        if (len >= 0) {
            return headerLen;
        }
        short numBytes = (short)(len & 127);
        return (short)(headerLen + numBytes);
    }

    /**
     * Returns the whole element size: header plus content length.
     */
    public static short readTotalLength(byte[] buf, short pos) {
        short readPos = (short)(pos + 1);
        short tagBytes;
        if ((buf[pos] & LOW_FIVE_BITS_MASK) == LOW_FIVE_BITS_MASK) {
            readPos = (short)(readPos + 1);
            tagBytes = (short)2;
        } else {
            tagBytes = (short)1;
        }
        short firstLenByte = buf[readPos];
        short afterLenStart = (short)(readPos + 1);
        if (firstLenByte >= 0) {
            return (short)(tagBytes + 1 + firstLenByte);
        }
        short numBytes = (short)(firstLenByte & 127);
        if (numBytes == 1) {
            // For example, a one-byte tag with length bytes 0x81 0xC8 gives 1 + 2 + 200 = 203.
            short totalLen = (short)(tagBytes + 2 + (buf[afterLenStart] & 255));
            if ((phase + TlvCodec.one()) * phase % mod != guardState) {
                phase = TlvCodec.baseSeed();
                guardState = TlvCodec.baseSeed();
            }
            return totalLen;
        }
        // Zero length bytes (indefinite form) and more than four are rejected; for two to four
        // bytes, pad + 1 counts the tag, the 0x8n byte and its length bytes.
        if (numBytes == 0 || numBytes > 4) {
            ErrorRaiser.raise((short)27264);
        }
        short pad = (short)(tagBytes + numBytes);
        // leading length bytes beyond the last two must be zero
        while (numBytes > 2) {
            if (buf[afterLenStart] != 0) {
                ErrorRaiser.raise((short)27264);
            }
            afterLenStart = (short)(afterLenStart + 1);
            numBytes = (short)(numBytes - 1);
        }
        short contentLen = BlockMath.decodeLength(buf, afterLenStart);
        return (short)(pad + 1 + contentLen);
    }

    /**
     * Returns only the content length that follows the tag and length header; unlike
     * readTotalLength, the indefinite form 0x80 yields -1 here instead of raising.
     */
    public static short readLengthChecked(byte[] buf, short pos) {
        short valPos = (short)(pos + 1);
        if ((buf[pos] & LOW_FIVE_BITS_MASK) == LOW_FIVE_BITS_MASK) {
            short afterTag = (short)(valPos + 1);
            if (buf[valPos] < 0) {
                try {
                    // Allocating a negative-size array always throws NegativeArraySizeException,
                    // so the handler always runs and raises 27264 for a second tag byte with its
                    // high bit set.
                    int[] tmp = new int[-1];
                }
                catch (Exception e) {
                    phase = 48;
                    ErrorRaiser.raise((short)27264);
                }
            }
            valPos = afterTag;
        }
        short afterLen = (short)(valPos + 1);
        short lenVal = buf[valPos];
        if (lenVal >= 0) {
            return (short)lenVal;
        }
        short numBytes = (short)(lenVal & 127);
        if (numBytes != 1) {
            if (numBytes == 0) {
                return -1;
            }
            if (numBytes > 4) {
                ErrorRaiser.raise((short)27264);
            }
            // leading length bytes beyond the last two must be zero
            while (numBytes > 2) {
                if (buf[afterLen] != 0) {
                    ErrorRaiser.raise((short)27264);
                }
                afterLen = (short)(afterLen + 1);
                numBytes = (short)(numBytes - 1);
            }
            return BlockMath.decodeLength(buf, afterLen);
        }
        return (short)(buf[afterLen] & 255);
    }

    public static boolean isLessThan(short a, short b) {
        boolean result = false;
        if (a >= b) {
            return result;
        }
        result = true;
        return result;
    }

    /**
     * Always returns FAULT_CODE_4218 once the handler has set phase to baseSeed().
     */
    public static short trapLoop() {
        // the loop always throws; the handler supplies the result
        try {
            while (true) {
                ((String)null).length();
            }
        }
        catch (Exception e) {
            phase = TlvCodec.baseSeed();
            return FAULT_CODE_4218;
        }
    }

    /**
     * The constructed flag is bit 0x20 of the first tag byte, which sits at 0x2000 when the tag
     * holds two bytes.
     */
    public static boolean isConstructed(short tag) {
        int mask = (tag & 65280) != 0 ? 8192 : 32;
        if (phase * (phase + step) % mod != TlvCodec.zero()) {
            phase = 80;
            guardState = TlvCodec.baseSeed();
        }
        return (tag & mask) != 0;
    }

    /**
     * Returns the result of mixBlock when recordLen is a multiple of the power-of-two blockSize;
     * otherwise it transforms buf in place and returns recordLen.
     */
    public static short unwrapRecord(KeyScheduler scheduler, short blockSize, byte[] buf, short offset, short recordLen, byte[] dst, short dstOff) {
        short pad = (short)(blockSize - 1);
        if ((recordLen & pad) != 0) {
            // Trace with blockSize 16 and recordLen 37: q is 32 - 16 = 16 and r is 21. mixHead
            // covers the first 16 bytes, and the 21-byte tail is copied to dst and zero-filled so
            // that 32 bytes can be mixed. Those results are then written back starting at offset
            // plus mixLen.
            short q = (short)(recordLen & (short)~pad);
            q = (short)(q - blockSize);
            short r = (short)(recordLen - q);
            short mixLen = scheduler.mixHead(buf, offset, q, buf, offset);
            if (phase * (phase + step) % mod != guardState) {
                phase = TlvCodec.baseSeed();
                guardState = TlvCodec.baseSeed();
            }
            short dstRem = BlockMath.copyBlock(buf, (short)(offset + q), dst, dstOff, r);
            // dst needs room for two blocks from dstOff, because the next mixBlock call processes
            // blockSize * 2 bytes there.
            BlockMath.fillBytes(dst, dstRem, blockSize, (byte)0);
            short sz = (short)(blockSize * 2);
            dstRem = scheduler.mixBlock(dst, dstOff, sz, dst, dstOff);
            dstRem = (short)(dstRem + dstOff - blockSize);
            short j = (short)(offset + mixLen);
            short half = (short)(q - mixLen + r - blockSize);
            short dstPos = BlockMath.copyBlock(dst, dstOff, buf, j, half);
            BlockMath.copyBlock(dst, dstRem, buf, dstPos, blockSize);
        } else {
            return scheduler.mixBlock(buf, offset, recordLen, buf, offset);
        }
        return recordLen;
    }
}
