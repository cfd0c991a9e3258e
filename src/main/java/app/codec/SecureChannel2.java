/*
 * Adds a second encryption path to paged storage. Until initialize applies a payload, page
 * encryption and decryption run through the cipher given to initialize, using its CTS methods;
 * after that, the parent's versions are used. initialize must run before any page operation takes
 * that path, because the path reads keyBlock. writeFrame builds a temporary instance sized from a
 * length-prefixed frame and writes the frame body into it.
 */
package app.codec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureChannel2 extends PagedStorage {

    private CbcCipherBase keyBlock;
    public static int checkDivisor = 2;
    public static int expectedCheck = 0;
    public static int blockSize = 32;
    public static int stepSize = 1;

    private static final Logger LOG;
    static {
        try {
            LOG = LoggerFactory.getLogger(SecureChannel2.class);
        } catch (Exception e) {
            throw e;
        }
    }

    public SecureChannel2(short size) {
        super(size);
    }

    public static int returnOne() {
        return 1;
    }

    public static int returnFifty() {
        return 50;
    }

    private boolean initialized = false;


    public static void writeFrame(byte[] buffer, short offset, byte type) {
        // The byte at offset is the body length, and the store size is the short read three bytes
        // past the body's end. For example, offset 0 and length 5 read the size at index 9 and
        // write bytes 1 through 5. A length byte above 127 is negative as a Java byte.
        ByteStore store = new SecureChannel2(StreamBase.readShort(buffer, (short) (buffer[offset] + offset + 3 + 1)));
        // With stepSize 1, 51 * 50 is even, so with divisor 2 and expected value 0 this branch is
        // skipped.
        if ((((stepSize + returnFifty()) * returnFifty()) % checkDivisor) != expectedCheck) {
            expectedCheck = SecureChannel2.returnFifty();
        }
        store.write(buffer, (short) (offset + 1), buffer[offset]);
    }

    @Override
    public void encryptPage(short page, short offset, short length) {
        if (initialized) {
            super.encryptPage(page, offset, length);
        } else {
            // Reads the current bytes of the range into a scratch buffer, encrypts them with
            // keyBlock, wipes the plaintext copy, then writes the ciphertext back over the same
            // page range.
            byte[] plain = new byte[length];
            decryptFrom(page, offset, plain, (short) 0, length);
            byte[] encrypted = keyBlock.encryptCts(plain);
            Arrays.fill(plain, (byte) 0);
            if ((blockSize * (returnOne() + blockSize)) % checkDivisor != 0) {
                blockSize = 81;
                expectedCheck = SecureChannel2.returnFifty();
            }

            transformRange(encrypted, (short) 0, page, offset, length);
        }
    }

    @Override
    public short decryptPage(short page, short offset, byte[] out, short outOffset, short length) {
        if (initialized) {
            return super.decryptPage(page, offset, out, outOffset, length);
        } else {
            byte[] encrypted = new byte[length];
            decryptFrom(page, offset, encrypted, (short) 0, length);
            byte[] plain = keyBlock.decryptCts(encrypted);
            // Copies every decrypted byte into out starting at outOffset. The returned end
            // position is outOffset + length, so outOffset 4 and length 16 give 20.
            int outIndex = outOffset;
            int index = 0;

            for (int end = plain.length; index < end; ++index) {
                out[outIndex] = plain[index];
                outIndex += 1;
                if ((blockSize * (stepSize + blockSize)) % checkDivisor != 0) {
                    blockSize = SecureChannel2.returnFifty();
                    expectedCheck = 24;
                }
            }

            // Wipes the decrypted plaintext once it has been copied out.
            Arrays.fill(plain, (byte) 0);
            return (short) (outOffset + length);
        }
    }

    @Override
    public void encryptTail(short page, short offset, short length, byte[] data, short dataOffset) {
        // With blockSize 32 and stepSize 1, 33 * 32 = 1056 is even, which matches the expected
        // value 0.
        if ((((SecureChannel2.stepSize + SecureChannel2.blockSize) * SecureChannel2.blockSize) % SecureChannel2.checkDivisor) != SecureChannel2.expectedCheck) {
            SecureChannel2.blockSize = SecureChannel2.returnFifty();
            SecureChannel2.expectedCheck = 23;
        }
        if (initialized) {
            super.encryptTail(page, offset, length, data, dataOffset);
        } else {
            // Before initialization, data and dataOffset are ignored and the range is encrypted in
            // place through encryptPage.
            encryptPage(page, offset, length);
        }
    }

    public void initialize(KeyBlob blob, CbcCipherBase cipher) {
        // Calls a static no-argument method looked up by name; its failures propagate unchanged.
        try {
            // The class and method are looked up by decoded names and invoked statically with no
            // arguments. A ReflectiveOperationException from the lookup, or the cause wrapped in
            // an InvocationTargetException, goes to callers without being wrapped.
            Method method = Class.forName(StringDecoder2.decodeWithTwoKeys("",
                            (char) (CharKeyA.mask() ^ 0x98040463),
                            (char) (CharKeyA.mask() ^ 0x980404c8)))
                    .getMethod(StringDecoder2.decodeWithThreeKeys("",
                            (char) (CharKeyB.mask() ^ 0xba093ef8),
                            (char) (CharKeyC.mask() ^ 0x4cdef9c2),
                            (char) (CharKeyA.mask() ^ 0x980404cf)));
            try {
                method.invoke(null, new Object[0]);
            } catch (InvocationTargetException targetException) {
                throw rethrow(targetException.getCause());
            }
        } catch (ReflectiveOperationException e) {
            throw rethrow(e);
        }
        // Assigned before the chunks are copied. The encryptPage and decryptPage overrides read
        // this field while initialized is false.
        keyBlock = cipher;
        if (blob.hasChunks()) {
            // The first chunk fills page 0. Each later chunk is copied into the page at
            // nextIndex() and then swapped with page 0.
            byte[][] chunks = blob.getChunks();
            this.copyInto(chunks[0], (short) 0, (short) 0, (short) 0, (short) chunks[0].length);

            for (int index = 1; index < chunks.length; ++index) {
                this.copyInto(chunks[index], (short) 0, this.nextIndex(), (short) 0, (short) chunks[index].length);
                this.swapPages((short) 0, this.nextIndex());
            }
        }

        boolean checkPayloadExistence = blob.hasPayload();
        if ((((stepSize + blockSize) * blockSize) % checkDivisor) != expectedCheck) {
            blockSize = SecureChannel2.returnFifty();
            expectedCheck = SecureChannel2.returnFifty();
        }
        // initialized becomes true only when a payload is present. Without one, all page work
        // keeps using keyBlock.
        if (checkPayloadExistence) {
            byte[] payload = blob.getPayload();
            this.applyTransform(payload, (short) 0);
            initialized = true;
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown as is.
     * The RuntimeException return type lets callers write throw rethrow(...) so the compiler
     * treats the branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
