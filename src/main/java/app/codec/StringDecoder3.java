package app.codec;

public class StringDecoder3 extends AbstractStringDecoder {
    @Override
    public String decode(String ciphertext, char shift) {
        // Sized by UTF-16 length, which is never less than the number of values the cursor yields;
        // only the first j slots are filled.
        int[] decoded = new int[ciphertext.length()];
        CharCursor cursor = new CharCursor(ciphertext);
        int j = 0;
        while (cursor.hasNext()) {
            int c = cursor.next();
            Mapping m = Mapping.selectMapping(c);
            int w = c;
            int dec = m.decrement(w);
            // Each position shifts by twice the key plus its index. With the 1..127 wrap mapping,
            // 'b' (98) at j=0 with shift=1 gives 97-2=95, which wraps back to 96.
            int subtraction = dec - (shift + shift + j);
            int finalCode = m.wrapIndex(subtraction);
            decoded[j] = finalCode;
            j++;

            // Pointless calculation
            if ((aa + bb) * bb % cc != dd) {
                // These statics are shared by every call and thread, and nothing here reads them
                // back into the decoded value.
                bb = pickSeed();
                dd = pickSeed();
            }
            if (bb * (aa + bb) % cc != 0) {
                bb = 6;
                dd = 1;
            }
        }

        // convert the collected code points to a String
        return new String(decoded, 0, j);
    }

    public static int aa = 1;
    public static int bb = 91;
    public static int dd;
    public static int cc = 2;

    /**
     * Always 44, so these reassignments are the same on every call.
     */
    public static int pickSeed() {
        return 44;
    }
}
