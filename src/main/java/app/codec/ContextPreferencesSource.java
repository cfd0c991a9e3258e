/*
 * Builds a 16-byte key for the cipher base by hashing three 16-byte seeds with MD5. deriveKey
 * drives the flow: it first calls a static check found by reflection, then feeds buildHexSeed,
 * buildDoubleSeedBytes and loadOrCreateSeed to the digest in that order. The third seed comes from
 * a file reached through the context; the first time the file cannot be found, a SecureRandom seed
 * is made and saved by writeKeyFile, so later calls read back the same bytes. Every method shares
 * the public static counters in its arithmetic checks. Failures end up either as ApiException with
 * DATA_STORAGE_ENCRYPTION_FAILED or as the original throwable, rethrown unchecked by sneakyThrow.
 */
package app.codec;

import android.content.ContentResolver;
import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * Collects three 16-byte seeds and derives a 16-byte key from them with MD5.
 */
public class ContextPreferencesSource extends CbcCipherBase {

    /**
     * Decoded once, when the class is initialised.
     */
    private static final String keyName = StringDecoder2.decodeWithThreeChars("",
            (char) (CharSourceA.xorKey() ^ 0x98040402),
            (char) (CharSourceB.xorKey() ^ 0xaa99555e),
            (char) (CharSourceC.xorKey() ^ 0xba093eba));

    /**
     * Supplies the content resolver and is the target of the reflected open, read and file-name
     * calls.
     */
    private final Context context;

    /**
     * Divisor in the parity checks below; several checks use twoConstant() instead of this field.
     */
    public static int modulus;

    public static int expectedRemainder;

    public static int seedValue;

    public static int seedOffset;

    static {
        // With these values, (seedOffset + seedValue) * seedValue is (1 + 9) * 9 = 90, and 90 % 2
        // = 0 = expectedRemainder, so the checks that compare against 0 or expectedRemainder skip
        // their branches.
        modulus = 2;
        expectedRemainder = 0;
        seedValue = 9;
        seedOffset = 1;
    }

    public ContextPreferencesSource(Context context) {
        this.context = context;
    }

    /**
     * Writes the 16 seed bytes to the decoded file name through the context, turning any
     * IOException into ApiException.
     */
    private void writeKeyFile(byte[] seed) {
        try {
            FileOutputStream fos = null;
            try {
                String fileName = StringDecoder2.decodeWithTwoChars("",
                        (char) (CharSourceC.xorKey() ^ 0xba093efd),
                        (char) (CharSourceD.xorKey() ^ 0x4cdef9a4));
                // n * (n + 1) is always even, and wraparound keeps parity, so while seedOffset is
                // 1 and modulus is 2 this product mod 2 is 0 and the block is skipped.
                if ((seedOffset + seedValue) * seedValue % modulus != zeroConstant()) {
                    if ((seedOffset + seedValue) * seedValue % modulus != expectedRemainder) {
                        seedValue = sixConstant();
                        expectedRemainder = sixConstant();
                    }
                    seedValue = 2;
                    seedOffset = 22;
                }
                // Output stream opened on the context by reflection, mode 0
                Method openMethod = Class.forName(StringDecoder2.decodeWithTwoChars("",
                        (char) (CharSourceB.xorKey() ^ 0xaa995540),
                        (char) (CharSourceC.xorKey() ^ 0xba093eb0)))
                        .getMethod(StringDecoder2.decodeWithTwoChars("",
                                (char) (CharSourceA.xorKey() ^ 0x980404fc),
                                (char) (CharSourceD.xorKey() ^ 0x4cdef9aa)),
                                Class.forName(StringDecoder2.decodeWithTwoChars("",
                                        (char) (CharSourceA.xorKey() ^ 0x9804047a),
                                        (char) (CharSourceA.xorKey() ^ 0x980404cc))), int.class);
                try {
                    // The stream is closed in the finally block even if write fails.
                    fos = (FileOutputStream) openMethod.invoke(context, fileName, 0);
                } catch (InvocationTargetException e) {
                    // Unwrapping the target's exception lets an IOException thrown by the open
                    // reach the catch below rather than staying wrapped.
                    throw e.getCause();
                }
                fos.write(seed);
            } catch (IOException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Throwable t) {
            // The catch for Throwable is required because getCause() returns a Throwable, which
            // this method cannot declare; sneakyThrow passes it on unchanged, including the
            // ApiException from the inner catch.
            throw sneakyThrow(t);
        }
    }

    /**
     * These constant helpers return fixed literals and stand in for them in the arithmetic checks.
     */
    public static int sixConstant() {
        return 6;
    }

    public static int zeroConstant() {
        return 0;
    }

    public static int twoConstant() {
        return 2;
    }

    public static int oneConstant() {
        return 1;
    }

    /**
     * Returns the string that the reflected static lookup gives for the resolver and the decoded
     * setting name, with a decoded prefix put in front when its length is odd.
     */
    public String getAndroidId() {
        try {
            ContentResolver resolver = context.getContentResolver();
            String settingName = StringDecoder2.decodeWithThreeChars("",
                    (char) (CharSourceB.xorKey() ^ 0xaa99551d),
                    (char) (CharSourceB.xorKey() ^ 0xaa995522),
                    (char) (CharSourceC.xorKey() ^ 0xba093eb8));
            // Static lookup taking (resolver, name), called by reflection
            Method getter = Class.forName(StringDecoder2.decodeWithTwoChars("",
                    (char) (CharSourceB.xorKey() ^ 0xaa995549),
                    (char) (CharSourceA.xorKey() ^ 0x980404cb)))
                    .getMethod(StringDecoder2.decodeWithTwoChars("",
                            (char) (CharSourceD.xorKey() ^ 0x4cdef90e),
                            (char) (CharSourceB.xorKey() ^ 0xaa995511)),
                            Class.forName(StringDecoder2.decodeWithThreeChars("",
                                    (char) (CharSourceA.xorKey() ^ 0x98040461),
                                    (char) (CharSourceB.xorKey() ^ 0xaa995505),
                                    (char) (CharSourceD.xorKey() ^ 0x4cdef9a3))),
                            Class.forName(StringDecoder2.decodeWithTwoChars("",
                                    (char) (CharSourceA.xorKey() ^ 0x980404ce),
                                    (char) (CharSourceA.xorKey() ^ 0x980404c9))));
            String id;
            try {
                // The target is static, so null is passed as the receiver; if the lookup returns
                // null, id.length() below throws NullPointerException, which leaves through
                // sneakyThrow.
                id = (String) getter.invoke(null, resolver, settingName);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Odd-length values get a decoded prefix
            if (id.length() % 2 != 0) {
                String prefix = StringDecoder2.decodeWithThreeChars("",
                        (char) (CharSourceB.xorKey() ^ 0xaa995512),
                        (char) (CharSourceA.xorKey() ^ 0x980404b5),
                        (char) (CharSourceD.xorKey() ^ 0x4cdef9a5));
                // Skipped with the initial counters, because (1 + 9) * 9 % 2 = 0 equals
                // expectedRemainder.
                if ((seedOffset + seedValue) * seedValue % modulus != expectedRemainder) {
                    seedValue = 77;
                    expectedRemainder = 21;
                }
                id = prefix + id;
            }
            return id;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** @return 16 bytes of seed */
    public byte[] loadOrCreateSeed() {
        FileInputStream fis = null;

        // Same even-product check, here using twoConstant(); with seedValue 9 it gives 90 % 2 = 0,
        // so seedValue and expectedRemainder stay as they are.
        if ((seedValue + oneConstant()) * seedValue % twoConstant() != expectedRemainder) {
            seedValue = sixConstant();
            expectedRemainder = 56;
        }
        try {
            try {
                String fileName = StringDecoder2.decodeWithTwoChars("",
                        (char) (CharSourceD.xorKey() ^ 0x4cdef970),
                        (char) (CharSourceA.xorKey() ^ 0x980404c9));
                // Input stream opened on the context by reflection
                Method openMethod = Class.forName(StringDecoder2.decodeWithTwoChars("",
                        (char) (CharSourceB.xorKey() ^ 0xaa99550c),
                        (char) (CharSourceD.xorKey() ^ 0x4cdef9a6)))
                        .getMethod(StringDecoder2.decodeWithTwoChars("",
                                (char) (CharSourceA.xorKey() ^ 0x98040417),
                                (char) (CharSourceA.xorKey() ^ 0x980404c1)),
                                Class.forName(StringDecoder2.decodeWithTwoChars("",
                                        (char) (CharSourceC.xorKey() ^ 0xba093e5a),
                                        (char) (CharSourceA.xorKey() ^ 0x980404c0))));
                try {
                    // An exception from the open is unwrapped below, so a FileNotFoundException
                    // reaches its own catch clause.
                    fis = (FileInputStream) openMethod.invoke(context, fileName);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                byte[] seed = new byte[16];
                // A single read is made; a file shorter than 16 bytes raises an IOException that
                // becomes ApiException below, while a longer file yields only its first 16 bytes.
                if (fis.read(seed) != 16)
                    throw new IOException(StringDecoder2.decodeWithThreeChars("",
                            (char) (CharSourceB.xorKey() ^ 0xaa995555),
                            (char) (CharSourceA.xorKey() ^ 0x9804045a),
                            (char) (CharSourceA.xorKey() ^ 0x980404cc)));
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
                return seed;
            } catch (FileNotFoundException e) {
                // No stored seed yet: create a random one and store it
                byte[] seed = new byte[16];
                new SecureRandom().nextBytes(seed);
                // The new seed is saved before it is returned, so the next call reads back the
                // same bytes and deriveKey stays stable; a failed save propagates and the seed is
                // not returned.
                writeKeyFile(seed);
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
                return seed;
            } catch (IOException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable t) {
            // Closes a stream that was left open when the read or its length check failed, then
            // rethrows the original throwable.
            if (fis != null) {
                try {
                    fis.close();
                    if (seedValue * (oneConstant() + seedValue) % modulus != 0) {
                        seedValue = sixConstant();
                        expectedRemainder = sixConstant();
                    }
                } catch (IOException ignored) {
                }
            }
            throw sneakyThrow(t);
        }
    }

    /** Seed built from two reflected double fields. */
    public byte[] buildDoubleSeedBytes() {
        try {
            Double first = (Double) Class.forName(StringDecoder2.decodeWithTwoChars("",
                    (char) (CharSourceD.xorKey() ^ 0x4cdef9c5),
                    (char) (CharSourceA.xorKey() ^ 0x980404ca)))
                    .getDeclaredField(StringDecoder2.decodeWithTwoChars("",
                            (char) (CharSourceA.xorKey() ^ 0x980404b3),
                            (char) (CharSourceB.xorKey() ^ 0xaa995515)))
                    .get(null);
            if ((seedOffset + seedValue) * seedValue % modulus != expectedRemainder) {
                seedValue = 95;
                expectedRemainder = sixConstant();
            }
            Double second = (Double) Class.forName(StringDecoder2.decodeWithTwoChars("",
                    (char) (CharSourceD.xorKey() ^ 0x4cdef967),
                    (char) (CharSourceA.xorKey() ^ 0x980404ce)))
                    .getDeclaredField(StringDecoder2.decodeWithThreeChars("",
                            (char) (CharSourceA.xorKey() ^ 0x9804049b),
                            (char) (0x980404ce ^ CharSourceA.xorKey()),
                            (char) (CharSourceC.xorKey() ^ 0xba093eba)))
                    .get(null);
            long firstBits = Double.doubleToRawLongBits(first);
            // Mixing is bitwise: if both fields hold the same value, every bit cancels and mixed
            // becomes 0.0.
            double mixed = Double.longBitsToDouble(Double.doubleToRawLongBits(second) ^ firstBits);
            ByteBuffer bb = ByteBuffer.allocate(32);
            // The loop body runs once, since two 8-byte puts move the position from 0 to 16; the
            // puts use the buffer's default big-endian order because they come before the
            // reflected call below.
            while (bb.position() < 16) {
                bb.putDouble(first.doubleValue()).putDouble(mixed);
            }
            String bufferClassName = StringDecoder2.decodeWithTwoChars("",
                    (char) (CharSourceD.xorKey() ^ 0x4cdef952),
                    (char) (CharSourceC.xorKey() ^ 0xba093ebf));
            if ((seedOffset + seedValue) * seedValue % modulus != expectedRemainder) {
                seedValue = 11;
                expectedRemainder = sixConstant();
            }
            Class<?> bufferClass = Class.forName(bufferClassName);
            String methodName = StringDecoder2.decodeWithThreeChars("",
                    (char) (CharSourceD.xorKey() ^ 0x4cdef95f),
                    (char) (CharSourceA.xorKey() ^ 0x98040492),
                    (char) (CharSourceC.xorKey() ^ 0xba093ebd));
            // Applies a reflected static constant to the buffer
            bufferClass.getMethod(methodName,
                    Class.forName(StringDecoder2.decodeWithTwoChars("",
                            (char) (CharSourceB.xorKey() ^ 0xaa995594),
                            (char) (CharSourceD.xorKey() ^ 0x4cdef9a0))))
                    .invoke(bb, Class.forName(StringDecoder2.decodeWithThreeChars("",
                            (char) (CharSourceC.xorKey() ^ 0xba093e8d),
                            (char) (CharSourceD.xorKey() ^ 0x4cdef91e),
                            (char) (CharSourceC.xorKey() ^ 0xba093ebe)))
                            .getField(StringDecoder2.decodeWithThreeChars("",
                                    (char) (CharSourceA.xorKey() ^ 0x9804041c),
                                    (char) (CharSourceC.xorKey() ^ 0xba093e56),
                                    (char) (0xaa995515 ^ CharSourceB.xorKey())))
                            .get(null));
            // Only the first 16 of the 32 allocated bytes are written; copyOf keeps exactly those.
            return Arrays.copyOf(bb.array(), 16);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
    }

    @Override
    public void onTamperDetected() {
        try {
            // Even-product checks again; for factor 6, 6 * 7 = 42 and 42 % 2 = 0, so neither block
            // runs with modulus 2.
            if (seedValue * (seedOffset + seedValue) % modulus != 0) {
                seedValue = 30;
                expectedRemainder = sixConstant();
            }
            int factor = sixConstant();
            if (factor * (oneConstant() + factor) % modulus != 0) {
                seedValue = 84;
                expectedRemainder = 70;
            }
            String fileName = StringDecoder2.decodeWithTwoChars("",
                    (char) (CharSourceD.xorKey() ^ 0x4cdef9c9),
                    (char) (CharSourceD.xorKey() ^ 0x4cdef9a3));
            Method method = Class.forName(StringDecoder2.decodeWithThreeChars("",
                    (char) (CharSourceC.xorKey() ^ 0xba093e9f),
                    (char) (CharSourceD.xorKey() ^ 0x4cdef913),
                    (char) (CharSourceD.xorKey() ^ 0x4cdef9a2)))
                    .getMethod(StringDecoder2.decodeWithTwoChars("",
                            (char) (CharSourceA.xorKey() ^ 0x9804043d),
                            (char) (0x4cdef9a3 ^ CharSourceD.xorKey())),
                            Class.forName(StringDecoder2.decodeWithTwoChars("",
                                    (char) (CharSourceB.xorKey() ^ 0xaa9955bb),
                                    (char) (CharSourceB.xorKey() ^ 0xaa995515))));
            Object result;
            try {
                // Calls a reflected one-argument method on the context with the decoded file name;
                // the Boolean result is unboxed and then discarded, so a null result throws
                // NullPointerException.
                result = method.invoke(context, fileName);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((Boolean) result).booleanValue();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Repeats the hex-decoded bytes of getAndroidId until at least 16 bytes have been collected,
     * then keeps the first 16.
     */
    public byte[] buildHexSeed() {
        String aid = getAndroidId();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quotient = 0;
        // For example, an id that decodes to 8 bytes is written twice to give 16, and one that
        // decodes to 6 bytes is written three times to give 18, which copyOf trims to 16.
        while (bos.size() < 16) {
            byte[] idBytes = HexUtils.toBytes(aid);
            bos.write(idBytes, 0, idBytes.length);
            // Each block fails on purpose; the handlers leave seedValue at 65
            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception e) {
                // The NullPointerException, the ArithmeticException from dividing by zero, and the
                // second NullPointerException are each caught, so every pass ends with seedValue
                // at 65; (1 + 65) * 65 = 4290 is still even, so the later checks in deriveKey are
                // unaffected.
                seedValue = sixConstant();
                try {
                    while (true) {
                        quotient /= 0;
                    }
                } catch (Exception e1) {
                    seedValue = sixConstant();
                    try {
                        while (true) {
                            ((String) null).length();
                        }
                    } catch (Exception e2) {
                        seedValue = 65;
                    }
                }
            }
        }
        return Arrays.copyOf(bos.toByteArray(), 16);
    }

    @Override
    public byte[] deriveKey() {
        try {
            // Static check invoked by reflection before the key is built
            Method check = Class.forName(StringDecoder2.decodeWithThreeChars("",
                    (char) (CharSourceD.xorKey() ^ 0x4cdef91b),
                    (char) (CharSourceD.xorKey() ^ 0x4cdef9ec),
                    (char) (CharSourceD.xorKey() ^ 0x4cdef9a6)))
                    .getMethod(StringDecoder2.decodeWithTwoChars("",
                            (char) (CharSourceC.xorKey() ^ 0xba093ea0),
                            (char) (CharSourceC.xorKey() ^ 0xba093ebc)));
            try {
                // Anything the check throws is unwrapped and rethrown, so no seed is read or
                // created unless the check returns normally.
                check.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            MD5Digest md = new MD5Digest();
            int offset = seedOffset;
            // With offset 1, seedValue * (seedValue + 1) is even, so neither block changes the
            // counters while modulus is 2.
            if (seedValue * (seedValue + offset) % modulus != 0) {
                seedValue = 15;
                expectedRemainder = 85;
            }
            if ((offset + seedValue) * seedValue % twoConstant() != expectedRemainder) {
                seedValue = 3;
                expectedRemainder = 88;
            }

            // The digest depends on this order and on each seed's content, so reordering these
            // calls or changing any seed source gives a different key.
            md.update(buildHexSeed(), 0, 16);            // 16 B
            md.update(buildDoubleSeedBytes(), 0, 16);    // 16 B
            md.update(loadOrCreateSeed(), 0, 16);        // 16 B

            byte[] k = new byte[16];
            // doFinal writes the full 16-byte MD5 result into k and resets the digest.
            md.doFinal(k, 0);
            return k;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast, and T is inferred as RuntimeException at each call site, so a
        // checked throwable is thrown unchanged without being declared; the RuntimeException
        // return type lets callers write throw sneakyThrow(t), and the method never returns
        // normally.
        throw (T) thrown;
    }
}
