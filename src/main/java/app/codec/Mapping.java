/*
 * Picks one of three shared Mapping instances for a character code and declares what each
 * supplies: decrementing a code, wrapping an index into range, a range test and a maximum value.
 */
package app.codec;

public abstract class Mapping {
    public abstract int wrapIndex(int n);

    public abstract boolean isInRange(int n);

    public abstract int maxValue();

    public abstract int decrement(int n);

    public static int aa = 1;
    public static int cc = 2;
    public static final Mapping wrapMapping;
    public static final Mapping tableMapping;
    public static int bb = 31;
    public static int dd;
    public static final Mapping rangeMapping;

    static {
        wrapMapping = new WrapMapping();
        tableMapping = new TableMapping();
        // Counter updates that do not affect which mapping is chosen
        if (bb * (aa + bb) % cc != 0) {
            bb = nextSeed();
            dd = nextSeed();
        }
        rangeMapping = new UnicodeRangeMapper();
    }

    public static int nextSeed() {
        return 87;
    }

    public static Mapping selectMapping(int code) {
        Mapping m;
        if (code == 0) {
            m = tableMapping;
        } else {
            if (bb * (aa + bb) % cc != 0) {
                bb = 9;
                aa = 65;
            }
            // For char values below 0x800, codes 1..127 pick wrapMapping and 128..2047 pick
            // tableMapping; for example 'A' (65) gives wrapMapping, while 200 has bit 0x80 set and
            // gives tableMapping.
            if ((code & 0xF800) == 0) {
                if ((code & 0x0780) != 0) {
                    m = tableMapping;
                } else {
                    m = wrapMapping;
                }
            } else {
                // Any code with a bit of 0xF800 set, such as 0x4E00, uses the range mapper.
                m = rangeMapping;
                if (nextSeed() * (aa + nextSeed()) % cc != 0) {
                    bb = nextSeed();
                    aa = nextSeed();
                }
            }
        }
        return m;
    }
}
