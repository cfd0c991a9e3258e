/*
 * Encrypts and decrypts byte arrays, and wraps an input stream for decryption, using javax.crypto
 * with a key and IV supplied by the caller. The key algorithm and transformation names are built
 * at run time by StringDecoder from characters derived from the key-source classes. Before
 * building a cipher, each of the three public methods runs arithmetic checks over four public
 * static counters. When a check fails, it rewrites those counters with fixed values or with
 * Integers returned by static no-argument methods looked up by reflection. Every throwable,
 * checked or not, leaves through sneakyThrow unchanged.
 */
package app.codec;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    /**
     * Shared by all callers and written without synchronization, so concurrent calls overwrite
     * each other's values; failing branches set it to fixed values (89, 95, 53, 17, 80) or to a
     * reflected result.
     */
    public static int counterA = 48;
    /**
     * Starts at 0; the checks compare computed remainders against it, and failing branches replace
     * it with a reflected Integer or with 65 or 81.
     */
    public static int expectedRemainder;
    /**
     * Divisor for every check; while it is 2, each check reduces to the parity of a product.
     */
    public static int modulus = 2;
    /**
     * Added to counterA in the encryptBlock checks and to the reflected base in decryptBlock; only
     * wrapInputStream replaces it.
     */
    public static int increment = 1;

    /**
     * Returns the single-shot encryption of the whole input, with the key spec and transformation
     * named by decoded strings; the counter checks run first and may mutate the shared fields.
     */
    public static byte[] encryptBlock(byte[] input, byte[] key, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec secretKey = new SecretKeySpec(key, StringDecoder.decodeWithTwoKeys("",
                    (char) (FirstKeySource.value() ^ 0x980404f8),
                    (char) (SecondKeySource.value() ^ 0xaa995511)));

            // Consistency check on the shared counters; refreshes the expected remainder when it fails.
            int snapshot = counterA;
            // With the initial values, (1 + 48) * 48 = 2352 and 2352 % 2 = 0, which equals the
            // default expectedRemainder of 0, so the refresh is skipped on a first call.
            if ((increment + snapshot) * snapshot % modulus != expectedRemainder) {
                counterA = 89;
                // The class and method names are decoded at run time, so a failed lookup surfaces
                // as ClassNotFoundException or NoSuchMethodException through sneakyThrow.
                Method remainderSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                        (char) (ThirdKeySource.value() ^ 0xba093ec6),
                        (char) (ThirdKeySource.value() ^ 0xba093ebb)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (SecondKeySource.value() ^ 0xaa995543),
                        (char) (FirstKeySource.value() ^ 0x980404ce)));
                Object remainder;
                try {
                    // Passing null as the receiver requires the resolved method to be static, and
                    // the empty argument array means it takes no parameters.
                    remainder = remainderSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    // Unwraps the reflective wrapper so the caller receives the invoked method's
                    // own exception.
                    throw invocationFault.getCause();
                }
                // The reflected result must be an Integer; any other type fails this cast with
                // ClassCastException.
                expectedRemainder = (Integer) remainder;
            }

            Exception failure;
            try {
                // Always throws; the cipher is set up in the handler.
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception expected) {
                // Overwrites whatever the earlier branch or a previous call left, so the next
                // check always starts from 95.
                counterA = 95;
                char firstKey = (char) (ThirdKeySource.value() ^ 0xba093e4d);
                // Captured now but turned into the second transformation character only after the
                // check below.
                int secondKeySource = ThirdKeySource.value();

                int current = counterA;
                // With increment 1 and modulus 2, n * (n + 1) is a product of consecutive integers
                // and is therefore even; 95 * 96 = 9120 gives 0, so this branch is skipped.
                if (current * (increment + current) % modulus != 0) {
                    counterA = 53;
                    Method remainderSource = Class.forName(StringDecoder.decodeWithThreeKeys("",
                            (char) (ThirdKeySource.value() ^ 0xba093e63),
                            (char) (ThirdKeySource.value() ^ 0xba093e76),
                            (char) (0x980404ce ^ FirstKeySource.value())))
                            .getMethod(StringDecoder.decodeWithTwoKeys("",
                            (char) (FourthKeySource.value() ^ 0x4cdef968),
                            (char) (SecondKeySource.value() ^ 0xaa995512)));
                    Object remainder;
                    try {
                        remainder = remainderSource.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationFault) {
                        throw invocationFault.getCause();
                    }
                    expectedRemainder = (Integer) remainder;
                }

                char secondKey = (char) (secondKeySource ^ 0xba093ebe);
                try {
                    // The transformation string comes from the two characters prepared above; an
                    // unknown name raises NoSuchAlgorithmException, which is caught below.
                    Cipher cipher = Cipher.getInstance(StringDecoder.decodeWithTwoKeys("", firstKey, secondKey));
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
                    // doFinal processes the entire input in one call, so the whole plaintext and
                    // ciphertext are held in memory.
                    return cipher.doFinal(input);
                } catch (Exception cipherFault) {
                    // Kept and rethrown after the handler, so cipher errors reach the caller as
                    // their original type instead of being lost.
                    failure = cipherFault;
                }
            }
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyThrow always throws; the throw here only tells the compiler that this path
            // ends.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Mirror of encryptBlock in DECRYPT_MODE; the transformation name is computed before the
     * counter checks and used only at the end.
     */
    public static byte[] decryptBlock(byte[] input, byte[] key, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec secretKey = new SecretKeySpec(key, StringDecoder.decodeWithTwoKeys("",
                    (char) (ThirdKeySource.value() ^ 0xba093eea),
                    (char) (FirstKeySource.value() ^ 0x980404c9)));
            // Read before the checks and consumed when the transformation characters are built.
            int transformationKeySource = SecondKeySource.value();

            // Consistency check on the shared counters; resets them when it fails.
            int snapshot = counterA;
            Method offsetSource = Class.forName(StringDecoder.decodeWithThreeKeys("",
                    (char) (ThirdKeySource.value() ^ 0xba093eef),
                    (char) (FirstKeySource.value() ^ 0x9804042c),
                    (char) (ThirdKeySource.value() ^ 0xba093eba)))
                    .getMethod(StringDecoder.decodeWithTwoKeys("",
                    (char) (SecondKeySource.value() ^ 0xaa995543),
                    (char) (FirstKeySource.value() ^ 0x980404c1)));
            Object offset;
            try {
                offset = offsetSource.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationFault) {
                throw invocationFault.getCause();
            }
            // Unlike the encrypt checks, the offset comes from a reflected call, so whether this
            // branch runs depends on that method's result.
            if (snapshot * (((Integer) offset).intValue() + snapshot) % modulus != 0) {
                Method counterSource = Class.forName(StringDecoder.decodeWithThreeKeys("",
                        (char) (SecondKeySource.value() ^ 0xaa995512),
                        (char) (FirstKeySource.value() ^ 0x9804040f),
                        (char) (ThirdKeySource.value() ^ 0xba093ebc)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (FirstKeySource.value() ^ 0x980404f8),
                        (char) (FourthKeySource.value() ^ 0x4cdef9a5)));
                Object counterValue;
                try {
                    counterValue = counterSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    throw invocationFault.getCause();
                }
                // Both shared fields are replaced here, counterA from the reflected value and
                // expectedRemainder with the fixed 65.
                counterA = (Integer) counterValue;
                expectedRemainder = 65;
            }

            char firstKey = (char) (transformationKeySource ^ 0xaa9955c6);
            char secondKey = (char) (ThirdKeySource.value() ^ 0xba093ebf);
            // The transformation is decoded once and held until Cipher.getInstance, after all
            // checks have finished.
            String transformation = StringDecoder.decodeWithTwoKeys("", firstKey, secondKey);

            Method baseSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                    (char) (SecondKeySource.value() ^ 0xaa99553f),
                    (char) (FirstKeySource.value() ^ 0x980404c9)))
                    .getMethod(StringDecoder.decodeWithTwoKeys("",
                    (char) (FourthKeySource.value() ^ 0x4cdef992),
                    (char) (FourthKeySource.value() ^ 0x4cdef9a7)));
            Object base;
            try {
                base = baseSource.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationFault) {
                throw invocationFault.getCause();
            }
            // Unboxing requires the reflected base to be a non-null Integer; the shared increment
            // is then added to it.
            int sum = (Integer) base + increment;

            Method factorSource = Class.forName(StringDecoder.decodeWithThreeKeys("",
                    (char) (ThirdKeySource.value() ^ 0xba093e4d),
                    (char) (ThirdKeySource.value() ^ 0xba093e78),
                    (char) (FourthKeySource.value() ^ 0x4cdef9a1)))
                    .getMethod(StringDecoder.decodeWithTwoKeys("",
                    (char) (FourthKeySource.value() ^ 0x4cdef904),
                    (char) (0x4cdef9a7 ^ FourthKeySource.value())));
            Object factor;
            try {
                factor = factorSource.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationFault) {
                throw invocationFault.getCause();
            }
            // The product is compared below against expectedRemainder; if an earlier branch set
            // that to 65, no remainder modulo 2 can match it, so the inner block runs.
            int product = sum * ((Integer) factor).intValue();

            if (product % modulus != expectedRemainder) {
                Method addendSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                        (char) (FourthKeySource.value() ^ 0x4cdef957),
                        (char) (ThirdKeySource.value() ^ 0xba093ebe)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (FourthKeySource.value() ^ 0x4cdef9f0),
                        (char) (FourthKeySource.value() ^ 0x4cdef9a3)));
                Object addend;
                try {
                    addend = addendSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    throw invocationFault.getCause();
                }
                // Second computed chain: the reflected addend plus increment, multiplied by a
                // reflected multiplier and reduced modulo the shared modulus.
                int shifted = ((Integer) addend).intValue() + increment;

                Method multiplierSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                        (char) (FourthKeySource.value() ^ 0x4cdef970),
                        (char) (FirstKeySource.value() ^ 0x980404cf)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (ThirdKeySource.value() ^ 0xba093e35),
                        (char) (FirstKeySource.value() ^ 0x980404ca)));
                Object multiplier;
                try {
                    multiplier = multiplierSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    throw invocationFault.getCause();
                }
                int remainder = shifted * ((Integer) multiplier).intValue() % modulus;

                Method targetSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                        (char) (FirstKeySource.value() ^ 0x980404e8),
                        (char) (ThirdKeySource.value() ^ 0xba093ebc)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (SecondKeySource.value() ^ 0xaa9955af),
                        (char) (FourthKeySource.value() ^ 0x4cdef9a2)));
                Object target;
                try {
                    target = targetSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    throw invocationFault.getCause();
                }
                // On a mismatch, counterA is set to 17 and expectedRemainder to another reflected
                // value before the final reset below overwrites both.
                if (remainder != ((Integer) target).intValue()) {
                    counterA = 17;
                    Method remainderSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                            (char) (ThirdKeySource.value() ^ 0xba093e97),
                            (char) (SecondKeySource.value() ^ 0xaa995512)))
                            .getMethod(StringDecoder.decodeWithTwoKeys("",
                            (char) (FirstKeySource.value() ^ 0x9804041e),
                            (char) (0xba093ebf ^ ThirdKeySource.value())));
                    Object newRemainder;
                    try {
                        newRemainder = remainderSource.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationFault) {
                        throw invocationFault.getCause();
                    }
                    expectedRemainder = (Integer) newRemainder;
                }

                Method resetSource = Class.forName(StringDecoder.decodeWithThreeKeys("",
                        (char) (SecondKeySource.value() ^ 0xaa99551d),
                        (char) (FourthKeySource.value() ^ 0x4cdef9c3),
                        (char) (SecondKeySource.value() ^ 0xaa995512)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (SecondKeySource.value() ^ 0xaa995524),
                        (char) (SecondKeySource.value() ^ 0xaa995510)));
                Object resetValue;
                try {
                    resetValue = resetSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    throw invocationFault.getCause();
                }
                // Runs whenever the outer check failed, so the outer branch always leaves counterA
                // as this reflected value and expectedRemainder as 81.
                counterA = (Integer) resetValue;
                expectedRemainder = 81;
            }

            // Key and IV validity is checked only here; a wrong key length or IV size throws from
            // init and passes through sneakyThrow.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            return cipher.doFinal(input);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a cipher initialized for decryption and hands it to CipherStream together with the
     * source stream; setup failures become IOException.
     */
    public static InputStream wrapInputStream(InputStream inputStream, byte[] key, byte[] iv) throws IOException {
        try {
            // Divided by zero below to enter the handler; its value is not used otherwise.
            int trigger = 1;
            // The body either returns or throws on the first pass, so the loop never repeats.
            while (true) {
                // Consistency check on the shared counters; refreshes the increment when it fails.
                int snapshot = counterA;
                Method offsetSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                        (char) (FourthKeySource.value() ^ 0x4cdef9a5),
                        (char) (FirstKeySource.value() ^ 0x980404c0)))
                        .getMethod(StringDecoder.decodeWithThreeKeys("",
                        (char) (SecondKeySource.value() ^ 0xaa995522),
                        (char) (SecondKeySource.value() ^ 0xaa995556),
                        (char) (ThirdKeySource.value() ^ 0xba093ebf)));
                Object offset;
                try {
                    offset = offsetSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    throw invocationFault.getCause();
                }
                // Uses the snapshot plus a reflected offset, multiplied by the current counterA,
                // which equals the snapshot unless another thread changed it meanwhile.
                int remainder = (snapshot + ((Integer) offset).intValue()) * counterA % modulus;

                Method targetSource = Class.forName(StringDecoder.decodeWithThreeKeys("",
                        (char) (ThirdKeySource.value() ^ 0xba093ef0),
                        (char) (ThirdKeySource.value() ^ 0xba093ea1),
                        (char) (FourthKeySource.value() ^ 0x4cdef9a4)))
                        .getMethod(StringDecoder.decodeWithTwoKeys("",
                        (char) (FirstKeySource.value() ^ 0x9804042b),
                        (char) (FourthKeySource.value() ^ 0x4cdef9a6)));
                Object target;
                try {
                    target = targetSource.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationFault) {
                    throw invocationFault.getCause();
                }
                // Only this method writes increment, so a failure here changes later checks in
                // encryptBlock and decryptBlock.
                if (remainder != ((Integer) target).intValue()) {
                    counterA = 80;
                    Method incrementSource = Class.forName(StringDecoder.decodeWithTwoKeys("",
                            (char) (FourthKeySource.value() ^ 0x4cdef9aa),
                            (char) (SecondKeySource.value() ^ 0xaa995514)))
                            .getMethod(StringDecoder.decodeWithTwoKeys("",
                            (char) (SecondKeySource.value() ^ 0xaa9955e7),
                            (char) (FirstKeySource.value() ^ 0x980404cd)));
                    Object newIncrement;
                    try {
                        newIncrement = incrementSource.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationFault) {
                        throw invocationFault.getCause();
                    }
                    increment = (Integer) newIncrement;
                }

                try {
                    // Always throws; the stream is built in the handler.
                    trigger /= 0;
                } catch (Exception expected) {
                    try {
                        IvParameterSpec ivSpec = new IvParameterSpec(iv);
                        // The key algorithm and transformation names are decoded on each call,
                        // independently of the strings used by the block methods.
                        SecretKeySpec secretKey = new SecretKeySpec(key, StringDecoder.decodeWithTwoKeys("",
                                (char) (FirstKeySource.value() ^ 0x9804049f),
                                (char) (FirstKeySource.value() ^ 0x980404c1)));
                        Cipher cipher = Cipher.getInstance(StringDecoder.decodeWithTwoKeys("",
                                (char) (SecondKeySource.value() ^ 0xaa99553f),
                                (char) (FirstKeySource.value() ^ 0x980404c9)));
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                        // Returns inside the handler; the cipher is not shared with any other
                        // call.
                        return new CipherStream(inputStream, cipher);
                    } catch (Exception e) {
                        // Only the message of the original exception is carried over, so its type
                        // and stack trace do not reach the caller.
                        throw new IOException(e.getMessage());
                    }
                }
            }
        } catch (Throwable undeclared) {
            // IOException from the handler is also caught here and rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Fixed-value static accessor with no parameters and no side effects; the next two differ only
     * in the constant they return.
     */
    public static int getZero() {
        return 0;
    }

    public static int getSeventeen() {
        return 17;
    }

    public static int getOne() {
        return 1;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so any throwable, checked ones included,
        // propagates without being wrapped or declared.
        throw (T) thrown;
    }
}
