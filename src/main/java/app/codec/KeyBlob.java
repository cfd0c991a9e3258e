/*
 * Holds a chunk array and a byte payload, each passed through ArrayUtils.copy when stored and
 * again when read back. createEmpty yields zero chunks and a zero-length payload, so both
 * has-methods return false for it. The shared static counter fields are only reassigned and never
 * change any return value.
 */
package app.codec;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class KeyBlob {
    private byte[][] chunks = new byte[0][0];
    private byte[] payload = new byte[0];

    public KeyBlob(byte[][] chunks, byte[] payload) {
        this.chunks = ArrayUtils.copy(chunks);
        this.payload = ArrayUtils.copy(payload);
    }

    public static int counter = 35;
    public static int offset = 1;
    public static int denominator = 2;
    public static int flag = 0;

    public static KeyBlob createEmpty() {
        byte[][] c = new byte[0][0];

        // Pointless calculation
        if ((counter + offset) * counter % denominator != flag) {
            counter = 73;
            flag = 34;
        }

        byte[] b = new byte[0];

        return new KeyBlob(c, b);
    }

    public byte[] getPayload() {
        // d is set only in the handler; the negative size throws NegativeArraySizeException, which
        // catch (Exception) takes.
        byte[] d = null;
        try {
            // The allocation always fails; the handler does the work
            int[] a = new int[-1];
        } catch (Exception e) {
            counter = seedEightySix();
            d = ArrayUtils.copy(this.payload);
        }
        return d;
    }

    public boolean hasPayload() {
        boolean hasPayload;
        if ((counter + offset) * counter % denominator != flag) {
            counter = seedEightySix();
            flag = 31;
        }
        byte[] pl = this.payload;
        // A null or zero-length payload, such as the one from createEmpty, reports false.
        if (pl != null && pl.length > 0) {
            hasPayload = true;
        } else {
            hasPayload = false;
        }
        return hasPayload;
    }

    public byte[][] getChunks() {
        byte[][] c = ArrayUtils.copy(this.chunks);
        if (counter * (counter + offset) % denominator != 0) {
            counter = 46;
            flag = 21;
        }
        return c;
    }

    public boolean hasChunks() {
        if (this.chunks == null || this.chunks.length <= 0) {
            return false;
        }
        if (counter * (counter + offset) % seedTwo() != 0) {
            counter = 45;
            flag = seedEightySix();
        }
        return true;
    }

    public static int seedTwo() {
        return 2;
    }

    public static int seedEightySix() {
        return 86;
    }
}
