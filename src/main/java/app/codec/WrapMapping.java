/*
 * Maps codes onto the range 1 to 127: decrement lowers a code by one, wrapIndex folds any int back
 * into that range, isInRange tests membership and maxValue returns 127. The static counter fields
 * it updates never affect a result.
 */
package app.codec;

public final class WrapMapping extends Mapping {
    private static final int minValue = 1;
    private static final int maxInt = 127;
    private static final int upperBound = maxInt + minValue;

    @Override
    public int decrement(int c) {
        if ((aa + bb) * aa % cc != dd) {
            aa = 60;
            dd = nextCursor();
        }
        return --c;
    }

    @Override
    public int wrapIndex(int index) {
        int a = aa, b = bb, c = cc;
        int d = aa;
        if (d * (a + b) % c != 0) {
            aa = 3;
            dd = 68;
        }

        if (aa * (aa + bb) % cc != 0) {
            aa = nextCursor();
            dd = nextCursor();
        }
        // The modulus 127 is the count of values in range; Java's % keeps the dividend's sign, so
        // a negative remainder gets 127 added before the shift by minValue. For example 95 gives
        // 96, 127 gives 1 and -1 gives 127.
        int l = index % (upperBound - minValue);
        return (l < 0 ? l + (upperBound - minValue) : l) + minValue;
    }

    @Override
    public boolean isInRange(int i) {
        if (i < minValue) return false;

        if ((nextCursor() + bb) * nextCursor() % cc != dd) {
            aa = nextCursor();
            dd = nextCursor();
        }

        if (i >= upperBound) {
            return false;
        }
        if (aa * (bb + aa) % cc != 0) {
            aa = nextCursor();
            dd = 48;
        }
        return true;
    }

    @Override
    public int maxValue() {
        if ((aa + bb) * aa % cc != dd) {
            aa = nextCursor();
            dd = 55;
        }

        if (aa * (aa + bb) % cc != dd) {
            aa = nextCursor();
            dd = nextCursor();
        }

        return maxInt;
    }

    public static int aa = 33;
    public static int bb = 1;
    public static int cc = 2;
    public static int dd = 0;

    public static int nextCursor() {
        return 19;
    }
}
