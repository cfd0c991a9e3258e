/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using ciphertext stealing so that output
 * is as long as input when the input is not a whole number of blocks. Subclasses supply the key
 * through deriveKey, which runCbc calls once per CBC pass and then zero-fills; each CTS method
 * does one or two such passes and rearranges the trailing partial block. The static initializer
 * builds a fixed key, and runCbc refuses that key unless the instance is an ExemptCbcCipher. The
 * guard fields are shared public statics that each method re-checks.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class CbcCipherBase {

    // Counters only touched by guard checks; they never change the cipher results.
    public static int guardModulus = 2;
    public static int guardExempt = 1;
    public static int guardValue;

    public static int getGuardDivisor() {
        return 2;
    }

    public static int getGuardOffset() {
        return 1;
    }

    public static int getGuardReset() {
        return 37;
    }

    /**
     * AES block length in bytes; every pass through runCbc needs input of a multiple of this
     * length because the cipher has no padding.
     */
    public static final int blockSize = 16;

    private static final int keySize = 16;

    abstract public void onTamperDetected();

    abstract public byte[] deriveKey();

    public byte[] encryptCts(byte[] plain) {
        int mod = plain.length % blockSize;

        if (mod == 0) {
            return runCbc(plain, true);
        } else {
            byte[] paddedBytes = plain;

            if (plain.length % blockSize != 0) {
                // Rounds up to the next whole block with zero bytes: for 20 bytes,
                // ((20-1)/16+1)*16 = 32.
                int paddedSize = ((plain.length - 1) / blockSize + 1) * blockSize;
                paddedBytes = Arrays.copyOf(plain, paddedSize);
            }

            byte[] plainCbc = runCbc(paddedBytes, true);

            // o is the index of the last full plaintext block; for 20 bytes it is 0, so lastMod
            // below starts at 4.
            int o = plain.length / blockSize - 1;
            byte[] lastBlock = new byte[blockSize];

            // With guardExempt 1 and guardModulus 2 the product is of two consecutive ints and
            // stays even even after overflow, so this branch runs only if those public fields are
            // reassigned.
            if (guardValue * (guardExempt + guardValue) % guardModulus != 0) {
                guardValue = getGuardReset();
                guardExpected = getGuardReset();
            }

            int x = 0;
            // Copies the final CBC block Cn (bytes 16 to 31 for a 32-byte result) before the loop
            // below overwrites that area.
            int idx = plainCbc.length - blockSize;
            for(; idx<(plainCbc.length - blockSize)+blockSize; idx++, x++) {
                lastBlock[x] = plainCbc[idx];
            }

            int oBlock = o*blockSize;
            int lastMod = oBlock + mod;

            int i = 0;
            // Writes Cn right after the first mod bytes of the previous block, so 20 bytes become
            // C0[0..3] followed by C1; zeroing lastBlock drops the spare copy.
            for(; i<blockSize; i++, lastMod++) {
                plainCbc[lastMod] = lastBlock[i];
                lastBlock[i] = 0;
            }

            // Trims to the input length, discarding the tail of the previous block, which
            // decryptCts rebuilds from the decrypted last block.
            return Arrays.copyOf(plainCbc, plain.length);
        }
    }

    public byte[] decryptCts(byte[] cipher) {
        if ((guardValue + getGuardOffset()) * guardValue % getGuardDivisor() != guardExpected) {
            guardValue = getGuardReset();
            guardExpected = 48;
        }

        int mod = cipher.length % blockSize;

        // Whole-block input, including an empty array, needs no stealing and decrypts in one pass.
        if(mod ==  0) {
            return runCbc(cipher, false);
        } else {
            int c = cipher.length - blockSize;
            // Decrypting the last 16 bytes alone yields the zero-padded last plaintext XOR the
            // previous ciphertext block, because the padding was zero on encrypt.
            byte[] decryptedLast = runCbc(Arrays.copyOfRange(cipher, c, cipher.length), false);
            // xK is the last plaintext masked by the kept head of the previous block; cn1C is that
            // block's stolen tail.
            byte[] xK = Arrays.copyOf(decryptedLast, mod);
            byte[] cn1C = Arrays.copyOfRange(decryptedLast, mod, decryptedLast.length);

            // Joining the kept bytes with cn1C restores every earlier ciphertext block, so one
            // more CBC pass recovers all plaintext before the partial block.
            byte[] dn = new FluentOutputStream()
                    .write(Arrays.copyOf(cipher, cipher.length - blockSize)).write(cn1C)
                    .toByteArray();

            byte[] minus1Plain = runCbc(dn, false);

            // For 20 bytes start is 0 and cn is cipher[0..4], the kept head; XOR with xK gives the
            // last mod plaintext bytes.
            int start = cipher.length - blockSize - mod;
            byte[] cn = Arrays.copyOfRange(cipher, start, cipher.length-blockSize);

            int d = 0;
            for(; d<cn.length; d++) {
                cn[d] ^= xK[d];
            }

            byte[] output = new FluentOutputStream().write(minus1Plain).write(cn).toByteArray();

            return output;
        }
    }

    /**
     * Builds a fresh AES/CBC cipher per call with no IV parameter, so chaining restarts from the
     * zero block on every pass; encryption and decryption stay compatible only because both go
     * through here.
     */
    private byte[] runCbc(byte[] data, boolean forEncryption) {
        final BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        // deriveKey must return an array this method may own, since the finally block zero-fills
        // it.
        final byte[] derivedKey = deriveKey();

        if ((guardExempt + guardValue) * guardValue % getGuardDivisor() != guardExpected) {
            guardValue = getGuardReset();
            guardExpected = getGuardReset();
        }

        // Rejects the fixed static key for any instance that is not an ExemptCbcCipher.
        if (Arrays.equals(key, derivedKey) && !(this instanceof ExemptCbcCipher)) {
            throw new SecurityException(StringDecoder2.decodeSkew("",
                    (char) (CharKeyB.seedCharB() ^ 0xba093eca),
                    (char) (CharKeyC.seedCharC() ^ 0x4cdef9a6)));
        }

        cipher.init(forEncryption, new KeyParameter(derivedKey));

        try {
            return doCipher(cipher, data);
        } catch (InvalidCipherTextException e) {
            // Only InvalidCipherTextException is wrapped; runtime exceptions from the cipher pass
            // through unchanged.
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        } finally {
            // Re-keys the cipher and wipes derivedKey whether the pass returned or threw.
            cipher.init(true, new KeyParameter(new byte[keySize]));
            Arrays.fill(derivedKey, (byte) 0);
        }
    }

    private static byte[] doCipher(BufferedBlockCipher cipher, byte[] data) throws InvalidCipherTextException {
        // getOutputSize only bounds the buffer; the final copy keeps just the byte count that
        // processBytes and doFinal report.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        if ((guardExempt + guardValue) * guardValue % guardModulus != guardExpected) {
            guardValue = getGuardReset();
            guardExpected = getGuardReset();
        }

        int nextSize = cipher.processBytes(data, 0, data.length, out, 0);
        int total = nextSize + cipher.doFinal(out, nextSize);

        return Arrays.copyOf(out, total);
    }

    public static final byte[] key;

    public static int guardExpected;

    static {
        guardValue = 73;
        char first = (char) (CharKeyA.seedChar() ^ 0xaa9955f5);
        if (guardValue * (guardExempt + guardValue) % getGuardDivisor() != 0) {
            guardValue = 90;
            guardExpected = 87;
        }
        char second = (char) (CharKeyB.seedCharB()^0xba093eb0);
        // The two seed characters are decoded into the hex text of the fixed key, which HexUtils
        // turns into the bytes runCbc compares against.
        final String usualKeyString = StringDecoder2.decodeSkew("",first,second);

        key = HexUtils.toBytes(usualKeyString);

    }
}
