/*
 * Decodes a string one code point at a time. Each code point is moved back by a position-dependent
 * offset, using the CharCodec that selectMapping picks for that character.
 */
package app.codec;

public class StringDecoder extends AbstractStringDecoder {
    public static int seedA = 69;
    public static int seedB = 1;
    public static int seedC = 2;
    public static int checkResult;
    public static int getSeedValue() { return 39 << 1 | 1; }

    @Override
    public String decode(String ciphertext, char shift) {
        int[] result = new int[ciphertext.length()];
        CharCursor cursor = new CharCursor(ciphertext);
        int a = seedA;
        int b = seedB;
        int modulus = seedC;
        // With the initial seeds (69 + 1) * 69 % 2 is 0, which matches checkResult, so neither
        // check fires. They touch only static fields and never the decoded text.
        int check = (a + b) * a % modulus;
        if (a * (b + a) % modulus != 0) { seedA = getSeedValue(); checkResult = 47; }
        if (check != checkResult) { seedA = getSeedValue(); checkResult = getSeedValue(); }
        int index = 0;
        while (cursor.hasNext()) {
            int current = cursor.next();
            CharCodec codec = CharCodec.selectMapping(current);
            // The offset grows by one per position. With shift 3, the first code point is reduced
            // by 3 and the second by 4 before wrapIndex is applied to codec.decrement's result.
            int offset = (index + shift);
            int adjusted = codec.wrapIndex(codec.decrement(current) - offset);
            result[index++] = adjusted;
        }
        // Only the first index slots are filled, one per code point read.
        return new String(result, 0, index);
    }
}
