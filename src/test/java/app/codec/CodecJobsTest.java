/*
 * Unit tests for the codec helpers. They cover an AES-EAX cipher's round trip and tamper
 * rejection, and TLV tag and length writing, reading and malformed-length errors. They also cover
 * the constructed-tag check, block-wise processing through a KeyScheduler, KeyBlob's copying and
 * empty form, and a JSON wrapper's put-once and append rules.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.Test;

public class CodecJobsTest {

    @Test
    public void aesEaxRoundTripsAndRejectsTamperedData() {
        byte[] key = AesEaxCipher.randomBytes(16);
        byte[] nonce = AesEaxCipher.randomBytes(12);
        for (String text : new String[] {"door 12", "a longer message over two AES blocks"}) {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] sealed = AesEaxCipher.encrypt(plain, key, nonce);
            // Each sealed result is the plaintext plus 16 bytes; for the 7 bytes of "door 12" that
            // is 23.
            assertEquals(plain.length + 16, sealed.length);
            assertArrayEquals(plain, AesEaxCipher.decrypt(sealed, key, nonce));
        }
        byte[] sealed = AesEaxCipher.encrypt(new byte[] {1, 2, 3}, key, nonce);
        // Flipping one bit of the first sealed byte must make decrypt throw ApiException instead
        // of returning data.
        sealed[0] ^= 1;
        assertThrows(ApiException.class, () -> AesEaxCipher.decrypt(sealed, key, nonce));
    }

    @Test
    public void tlvWritesAndReadsTagsAndLengths() {
        byte[] buf = new byte[8];
        // The return value is the offset just past the header: one tag byte plus one length byte
        // from offset 0 gives 2.
        assertEquals(2, TlvCodec.writeTagAndLength(buf, (short) 0, (short) 0x04, (short) 5));
        assertEquals(0x04, TlvCodec.readLength(buf, (short) 0));
        assertEquals(5, TlvCodec.readLengthChecked(buf, (short) 0));
        // The total adds the 2-byte header to the length 5, giving 7.
        assertEquals(7, TlvCodec.readTotalLength(buf, (short) 0));

        assertEquals(4, TlvCodec.writeTagAndLength(buf, (short) 0, (short) 0x5F20, (short) 200));
        // Length 200 exceeds 127, so it takes the 0x81 prefix and one byte; with the two tag bytes
        // the header is 4 bytes.
        assertArrayEquals(new byte[] {0x5F, 0x20, (byte) 0x81, (byte) 200}, java.util.Arrays.copyOf(buf, 4));
        assertEquals(0x5F20, TlvCodec.readLength(buf, (short) 0));
        assertEquals(200, TlvCodec.readLengthChecked(buf, (short) 0));
        assertEquals(4, TlvCodec.readTagSize(buf, (short) 0));

        // From offset 1 the header is 5 bytes, as readTagSize reports, so the write ends at 6 and
        // the total is 5 + 300 = 305.
        assertEquals(6, TlvCodec.writeTagAndLength(buf, (short) 1, (short) 0x7F21, (short) 300));
        assertEquals(300, TlvCodec.readLengthChecked(buf, (short) 1));
        assertEquals(305, TlvCodec.readTotalLength(buf, (short) 1));
        assertEquals(5, TlvCodec.readTagSize(buf, (short) 1));
    }

    @Test
    public void tlvMalformedLengthRaises6A80() {
        // 0x85 announces five length bytes, which must fail with reason 0x6A80.
        byte[] buf = {0x04, (byte) 0x85, 0, 0, 0, 0, 1};
        ErrorRaiser e = assertThrows(ErrorRaiser.class, () -> TlvCodec.readLengthChecked(buf, (short) 0));
        assertEquals((short) 0x6A80, e.reason);
        // 0x83 announces three length bytes, and 01 00 01 would be 65537, beyond a short, so this
        // must throw too.
        byte[] nonZeroHigh = {0x04, (byte) 0x83, 1, 0, 1};
        assertThrows(ErrorRaiser.class, () -> TlvCodec.readTotalLength(nonZeroHigh, (short) 0));
    }

    @Test
    public void tlvConstructedBit() {
        // The expected results follow the 0x20 bit of the first tag byte, which is set in 0x30 and
        // 0x7F and clear in 0x04 and 0x5F.
        assertTrue(TlvCodec.isConstructed((short) 0x30));
        assertFalse(TlvCodec.isConstructed((short) 0x04));
        assertTrue(TlvCodec.isConstructed((short) 0x7F21));
        assertFalse(TlvCodec.isConstructed((short) 0x5F20));
    }

    @Test
    public void tlvProcessBlockMixesWholeBlocksIntoTarget() {
        // Adds 1 to each byte; mixHead delegates to mixBlock, so either path gives the same bytes.
        KeyScheduler addOne = new KeyScheduler() {
            public short mixBlock(byte[] in, short inOff, short len, byte[] out, short outOff) {
                for (int i = 0; i < len; i++) {
                    out[outOff + i] = (byte) (in[inOff + i] + 1);
                }
                return len;
            }

            public short mixHead(byte[] in, short inOff, short len, byte[] out, short outOff) {
                return mixBlock(in, inOff, len, out, outOff);
            }
        };
        byte[] src = new byte[34];
        for (int i = 0; i < src.length; i++) {
            src[i] = (byte) i;
        }
        byte[] dst = new byte[36];
        // With block size 16, the 32 bytes form two whole blocks, and src[2 + i], which is i + 2,
        // lands at dst[4 + i] as i + 3.
        assertEquals(32, TlvCodec.processBlock(addOne, (short) 16, src, (short) 2, dst, (short) 4, (short) 32));
        for (int i = 0; i < 32; i++) {
            assertEquals(i + 3, dst[4 + i]);
        }
        // The byte before the target stays 0 and the source is unchanged, so nothing outside the
        // range is written.
        assertEquals(0, dst[3]);
        assertEquals(33, src[33]);
    }

    @Test
    public void keyBlobKeepsItsOwnCopies() {
        byte[] payload = {1, 2};
        byte[][] chunks = {{3}, {4, 5}};
        KeyBlob blob = new KeyBlob(chunks, payload);
        // Changing the caller's arrays after construction must not show in the blob.
        payload[0] = 9;
        chunks[1][0] = 9;
        assertArrayEquals(new byte[] {1, 2}, blob.getPayload());
        assertArrayEquals(new byte[] {4, 5}, blob.getChunks()[1]);
        assertTrue(blob.hasPayload() && blob.hasChunks());

        // The empty blob reports no payload and no chunks, yet returns a zero-length payload
        // array.
        KeyBlob empty = KeyBlob.createEmpty();
        assertFalse(empty.hasPayload() || empty.hasChunks());
        assertEquals(0, empty.getPayload().length);
    }

    @Test
    public void jsonWrapperPutsOnceAndAppends() throws Exception {
        JSONObject json = new JSONObject();
        JsonObjectWrapper wrapper = new JsonObjectWrapper(json);
        wrapper.putIfAbsent(new JsonKeyName("id"), "first");
        wrapper.putIfAbsent(new JsonKeyName("id"), "second");
        assertEquals("first", json.getString("id"));

        JsonKeyName doors = new JsonKeyName("doors");
        // A null element array adds nothing; later calls append their items in order, with numbers
        // kept as numbers.
        wrapper.appendToArray(doors, null);
        wrapper.appendToArray(doors, new Object[] {"a"});
        wrapper.appendToArray(doors, new Object[] {"b", 3});
        assertEquals("[\"a\",\"b\",3]", json.getJSONArray("doors").toString());
    }
}
