/*
 * Decodes a string by adding to each code point's CharCodec index a value mixed from the given
 * hashcode, the position, and a repeating key table.
 */
package app.codec;

public class XorStringDecoder extends AbstractStringDecoder {

    public static int guardMultiplier = 91;
    public static int guardOffset = 1;
    public static int guardDivisor = 2;

    public static int getGuardValue() {
        return 61;
    }

    @Override
    public String decodeXor(String s, char hashcode) {
        final int[] decoded = new int[s.length()];
        final CharCursor cursor = new CharCursor(s);
        int i = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.next();

            CharCodec charCodec = CharCodec.of(codePoint);
            int index = charCodec.toIndex(codePoint);
            // Key characters repeat from StringDecoder2.keyTable(), picked by position modulo the
            // table length.
            char charHashCode = StringDecoder2.keyTable()[i % StringDecoder2.keyTable().length];

            if (guardMultiplier * (guardOffset + guardMultiplier) % guardDivisor != 0) {
                if (guardMultiplier * (guardOffset + guardMultiplier) % guardDivisor != 0) {
                    guardMultiplier = 13;
                    guardOffset = 94;
                }
                guardMultiplier = getGuardValue();
                guardOffset = 10;
            }

            // The added amount is (2*hashcode + i) XOR the key character; at i = 0 it is
            // 2*hashcode XOR the first table entry.
            int d = index + ((hashcode +hashcode+i) ^ charHashCode);

            decoded[i] = charCodec.toValue(d);
            i++;
        }
        return new String(decoded, 0, i);
    }
}
