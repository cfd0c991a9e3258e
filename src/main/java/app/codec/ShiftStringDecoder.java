/*
 * Decodes a string one code point at a time, shifting each code point's index within its CharCodec
 * by an amount that grows with its position.
 */
package app.codec;

public class ShiftStringDecoder extends BaseStringDecoder {

    public static int guardDivisor = 2;
    public static int guardSeed = 18;
    public static int guardOffset = 1;

    public static int getGuardDivisor() {
        return 2;
    }

    public static int getGuardOffset() {
        return 1;
    }

    @Override
    public String decodeWithShift(String s, char offset, char base) {
        int length = s.length();
        final int[] decoded = new int[length];
        final CharCursor cursor = new CharCursor(s);

        if (guardSeed * (guardOffset + guardSeed) % getGuardDivisor() != 0) {
            guardSeed = 17;
            guardOffset = 97;
        }

        int i = 0;
        while (cursor.hasNext()) {
            final int codePoint = cursor.next();
            final CharCodec charCodec = CharCodec.of(codePoint);
            final int index = charCodec.toIndex(codePoint);
            // The shift is offset - base + i, so with offset two above base the first code point
            // moves up 2 and the second 3; decoded is sized by char count, so the String takes
            // only the i filled slots.
            decoded[i] = charCodec.toValue(index + (offset + i) - base);
            i++;
        }

        final String str = new String(decoded, 0, i);

        if (guardSeed * (guardSeed + getGuardOffset()) % guardDivisor != 0) {
            guardSeed = 4;
            guardDivisor = 59;
        }

        return str;
    }
}
