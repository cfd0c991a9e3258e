/*
 * Decrypts a wrapped stream through CipherInputStream and overrides only available(). That method
 * tests shared static step fields; when the test holds, it loads a class by reflection and calls
 * no-argument methods, storing their int results in stepB and stepC. It then reports the source
 * stream's byte count.
 */
package app.codec;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class CipherStream extends CipherInputStream {

    public static int stepA = 1;
    public static int stepB = 52;
    public static int stepC;
    public static int divisorA = 2;

    public static int pickStepC() {
        return 21;
    }

    public CipherStream(InputStream inputStream, Cipher cipher) {
        super(inputStream, cipher);
    }

    @Override
    public int available() throws IOException {
        // With the starting values, 52*(1+52) = 2756 and 2756 % 2 = 0, which equals stepC's
        // default 0, so the reflective block is skipped until these fields change.
        if ((stepB * (stepA + stepB)) % divisorA != stepC) {
            try {
                Class<?> c = Class.forName(DecodeUtil.decodeB("", (char) (CharConstantsC.value() ^ 0xBA093E13), (char) (CharSourceB.value() ^ 0x4CDEF9B1), (char) (CharConstantsB.value() ^ 0xAA995510)));
                Method m = c.getMethod(DecodeUtil.decodeA("", (char) (CharConstantsC.value() ^ 0xBA093E70), (char) (CharSourceD.value() ^ 0x980404C1)));
                Object o = null;
                try {
                    o = m.invoke(o);
                } catch (InvocationTargetException ite) {
                    // Unwraps the reflection wrapper so the invoked method's own throwable
                    // propagates.
                    throw ite.getCause();
                }
                // A non-Integer result raises ClassCastException, which the outer catch passes on.
                stepB = ((Integer) o).intValue();
                c = Class.forName(DecodeUtil.decodeA("", (char) (CharSourceD.value() ^ 0x9804040F), (char) (CharSourceB.value() ^ 0x4CDEF9A0)));
                m = c.getMethod(DecodeUtil.decodeA("", (char) (CharSourceB.value() ^ 0x4CDEF9BD), (char) (CharConstantsC.value() ^ 0xBA093EBC)));
                o = null;
                try {
                    o = m.invoke(o);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                stepC = ((Integer) o).intValue();
                if ((stepB * (stepB + stepA)) % divisorA != 0) {
                    stepB = 64;
                    stepC = 54;
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }

        }
        // Returns the source stream's count rather than CipherInputStream's count of decrypted
        // bytes already buffered.
        return this.in.available();
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type lets callers write throw rethrow(t) so the compiler sees the path end.
        throw (T) thrown;
    }
}
