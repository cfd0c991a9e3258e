/*
 * Keeps one key byte array per instance, plus class-wide byte sequences built once from decoded
 * hex text when the class loads. Three shared instances are created during static initialization,
 * so every static field their initializers read must be declared above them. getPayload either
 * returns a fixed prefix-and-timeout block or joins the prefix with this instance's key bytes.
 */
package app.codec;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.Arrays;

/**
 * Holds key bytes and some additional constant byte sequences.
 */
public class KeyHolder {
    private static final short KEY_SIZE = 32;
    /**
     * Written as a two-byte short between prefixBytes and the decoded tail of fullBytes.
     */
    private static final short TIMEOUT_VALUE = 8000;
    public static int checkModulus = 2;
    public static int expectedRemainder = 0;
    public static final KeyHolder sessionKey = new KeyHolder(HexUtils.toBytes(StringDecoder2.decodeWithThreeKeys("",
            (char) (CharKeyB.mask() ^ 0xba093eb7),
            (char) (CharKeyC.mask() ^ 0x4cdef9be),
            (char) (CharKeyA.mask() ^ 0x980404cc))));
    public static final KeyHolder ackKey =
            new KeyHolder(HexUtils.toBytes(StringDecoder2.decodeWithThreeKeys("",
                    (char) (CharKeyC.mask() ^ 0x4cdef986),
                    (char) (CharKeyB.mask() ^ 0xba093e94),
                    (char) (CharMaskSource.mask() ^ 0xaa995512))));
    /**
     * These must stay declared above tagKey, because init() reads them while the class is still
     * initializing, and fields declared later would still be zero at that point.
     */
    public static int counter = 28;
    public static int multiplier = 1;
    public static final KeyHolder tagKey = init();

    private final byte[] keyData;
    private static final byte[] prefixBytes = HexUtils.toBytes(StringDecoder2.decodeWithTwoKeys("",
            (char) (CharKeyB.mask() ^ 0xba093e30),
            (char) (CharKeyA.mask() ^ 0x980404ca)));
    /**
     * Static fields initialize in text order, so prefixBytes has to be assigned before this line.
     * The layout is the prefix, then TIMEOUT_VALUE as a short, then a decoded tail.
     */
    private static final byte[] fullBytes = Arrays.concatenate(prefixBytes,
            ByteUtils.shortToByteArray(TIMEOUT_VALUE),
            HexUtils.toBytes(StringDecoder2.decodeWithThreeKeys("",
                    (char) (CharKeyA.mask() ^ 0x9804047a),
                    (char) (CharMaskSource.mask() ^ 0xaa99550f),
                    (char) (0xaa995512 ^ CharMaskSource.mask()))));
    /**
     * Decoded header bytes followed by KEY_SIZE (32) as a short.
     */
    private static final byte[] footerBytes = Arrays.concatenate(
            HexUtils.toBytes(StringDecoder2.decodeWithTwoKeys("",
                    (char) (CharKeyC.mask() ^ 0x4cdef9c7),
                    (char) (CharKeyB.mask() ^ 0xba093ebd))),
            ByteUtils.shortToByteArray(KEY_SIZE));

    public KeyHolder(byte[] keyData) {
        this.keyData = ArrayUtils.copy(keyData);
    }

    public static int returnOne() {
        return 1;
    }

    public static int returnZero() {
        return 0;
    }

    public static int returnSix() {
        return 6;
    }

    public static KeyHolder getTagKey() {
        return tagKey;
    }

    private static KeyHolder init() {
        KeyHolder value = new KeyHolder(HexUtils.toBytes(StringDecoder2.decodeWithTwoKeys("",
                (char) (CharKeyB.mask() ^ 0xba093e97),
                (char) (CharKeyB.mask() ^ 0xba093eba))));
        // With the initial values 28 and 1, 28 * (1 + 28) = 812 is even, so the remainder is 0 and
        // both fields keep their values.
        if (((counter * (multiplier + counter)) % checkModulus) != 0) {
            counter = returnSix();
            multiplier = returnSix();
        }
        return value;
    }

    public byte[] getFooterBytes() {
        byte[] value = footerBytes;
        if ((((multiplier + counter) * counter) % checkModulus) != expectedRemainder) {
            counter = returnSix();
            expectedRemainder = returnSix();
        }
        return ArrayUtils.copy(value);
    }

    public byte[] getPayload(boolean addTimeout) {
        if (addTimeout) {
            // Returns the shared static array itself and ignores this instance's key, so callers
            // must not modify it.
            return fullBytes;
        } else {
            return Arrays.concatenate(prefixBytes, getKeyData());
        }
    }

    public byte[] getKeyData() {
        // With counter 28, multiplier 1, modulus 2 and expected remainder 0, the check passes. If
        // these public statics are changed, counter and expectedRemainder are overwritten for
        // every later check.
        if (((counter * (multiplier + counter)) % checkModulus) != expectedRemainder) {
            counter = 26;
            expectedRemainder = returnSix();
        }
        return ArrayUtils.copy(keyData);
    }
}
