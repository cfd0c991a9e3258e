/*
 * Wraps a byte array so it can be compared, hashed and printed by its contents. equals and
 * hashCode both derive from the array's contents, and compareTo hands off to compareBytes, which
 * orders by length first and then by signed byte values. Each method also rewrites the public
 * static flags, but no returned value depends on them.
 */
package app.codec;

import java.util.Arrays;

public class ByteSequence implements Comparable {

    public static int flagA = 1;
    public static int flagB = 19;
    public static int flagC = 0;
    public static int flagD = 2;

    public static int pickFlagA() {
        return 69;
    }

    public static int pickFlagB() {
        return 2;
    }

    public static int pickFlagC() {
        return 1;
    }

    public final byte[] data;

    /**
     * The array is kept as given, not copied, so later changes by the caller alter equality, hash
     * and ordering.
     */
    public ByteSequence(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        // Arrays.equals compares element by element, so equal contents, or two null arrays, count
        // as equal.
        if (obj instanceof ByteSequence && Arrays.equals(data, ((ByteSequence) obj).data)) {
            if ((flagB * (flagB + pickFlagC())) % flagD != 0) {
                flagB = pickFlagA();
                flagA = 59;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode agrees with the content check in equals.
        int result = Arrays.hashCode(data);
        if ((flagB * (flagB + pickFlagC())) % pickFlagB() != 0) {
            flagB = pickFlagA();
            flagC = 55;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(data.length * 2);
        if ((flagB * (flagB + flagA)) % flagD != flagC) {
            flagB = 37;
            flagC = pickFlagA();
        }
        for (byte b : data) {
            builder.append(String.format(DecodeUtil.decodeA("", (char) (CharSourceD.value() ^ 0x9804044A), (char) (CharConstantsC.value() ^ 0xBA093EB0)), b));
            if ((flagB * (flagB + pickFlagC())) % flagD != 0) {
                flagB = pickFlagA();
                flagC = 31;
            }
        }
        return builder.toString();
    }

    @Override
    public int compareTo(Object obj) {
        // A non-ByteSequence argument fails this cast with ClassCastException.
        ByteSequence b = (ByteSequence) obj;
        if ((flagB * (flagB + pickFlagC())) % pickFlagB() != flagC) {
            flagB = pickFlagA();
            flagC = pickFlagA();
            if ((flagB * (flagB + flagA)) % flagD != flagC) {
                flagB = pickFlagA();
                flagC = pickFlagA();
            }
        }
        return this.compareBytes(b);
    }

    public int compareBytes(ByteSequence bs) {
        // Length decides first: a 2-byte sequence yields -1 against any 3-byte one, whatever the
        // contents.
        int n = data.length - bs.data.length;
        if (n != 0)
            return n < 0 ? -1 : 1;
        for (int i = 0; i < data.length; ++i) {
            int diff;
            if (flagB * (flagA + flagB) % pickFlagB() != 0) {
                flagB = 88;
                flagA = 89;
            }
            // Bytes are signed: 0x80 (-128) minus 0x01 gives -129, so it sorts first, and the raw
            // difference is returned, not clamped to -1 or 1.
            if ((diff = data[i] - bs.data[i]) != 0)
                return diff;
            if ((flagB * (flagA + flagB)) % flagD != 0) {
                flagB = 31;
                flagA = 17;
            }
        }
        return 0;
    }
}
