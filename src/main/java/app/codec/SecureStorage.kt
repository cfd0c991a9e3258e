/*
 * Moves a credential entry stored in a private SharedPreferences file into a new chunked form.
 * migrate first checks a stored count, then picks a PreferencesSource and has readEntry encode the
 * stored entry, retrying with fallback digests. splitChunks cuts the result into a padded header
 * buffer plus one padded buffer per ASN.1 application-specific element. writeEntry stores the
 * rebuilt entry and an Adler32 checksum. clearEntries removes the old keys only after writeEntry
 * has committed.
 */
package app.codec

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.zip.Adler32
import org.bouncycastle.asn1.ASN1ApplicationSpecific
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Primitive
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SecureStorage(private val appContext: Context): Migrator {
    private val logger: Logger = LoggerFactory.getLogger(SecureStorage::class.java)!!

    @Throws(ApiException::class)
    override fun migrate(): Migrator.Result {
        // A missing count reads as 0, so both an absent key and a zero or negative count report
        // NOT_PRESENT without touching the store.
        val prefs = getPrefs(appContext)
        if (prefs.getInt(countKey, 0) <= 0) {
            return Migrator.Result.NOT_PRESENT
        }

        val source = sourceFor(prefs)
        // readEntry returns null only when the stored digest and every fallback candidate fail to
        // encode.
        val data = readEntry(prefs, source) ?: return Migrator.Result.FAILED
        val chunks = splitChunks(data)
        if (!Arrays.equals(arrayOf<ByteArray>(), chunks)) {
            // Because && short-circuits, the old keys are cleared only if the new entry has
            // committed; a failed write leaves the original data in place and returns FAILED.
            return if (writeEntry(chunks, prefs, source) && clearEntries(prefs)) {
                Migrator.Result.MIGRATED
            } else {
                Migrator.Result.FAILED
            }
        }
        return Migrator.Result.FAILED
    }

    private fun sourceFor(prefs: SharedPreferences): PreferencesSource {
        // API level 23 or higher is needed before the snapshot-based source is used.
        val atLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        val storedValue = prefs.getString(StringDecoder2.decodeC("", CharKeyD.code().xor(0x98040476.toInt()).toChar(), CharKeyD.code().xor(0x98040472.toInt()).toChar(), CharKeyD.code().xor(0x980404ce.toInt()).toChar()), null)
        // Both conditions must hold; on older devices, or when that preference is absent, the
        // context-backed default source is used.
        return if (atLeastM && storedValue != null) {
            sourceFromPrefs(prefs)
        } else {
            defaultSource()
        }
    }

    private fun clearEntries(preferences: SharedPreferences): Boolean {
        // All three removals go through one editor, so commit applies them together and returns
        // false if the write fails.
        val editor = preferences.edit()
        editor.remove(entryKey)
        editor.remove(versionKey)
        editor.remove(countKey)
        return editor.commit()
    }

    /**
     * Splits the stored blob into a fixed-size header followed by one buffer per
     * application-specific element; parsing stops at the first element that is not one
     * or cannot be read.
     */
    private fun splitChunks(bs: ByteArray): Array<ByteArray> {
        val chunks: MutableList<ByteArray> = ArrayList()
        // Only the first HEADER_OFFSET bytes are copied into a SEGMENT_LENGTH buffer, so a
        // 300-byte blob gives a header of bytes 0..133 followed by 378 zero bytes, and the
        // remaining 166 bytes are parsed as ASN.1.
        val head = ByteArray(SEGMENT_LENGTH)
        val headSlice = Arrays.copyOfRange(bs, 0, HEADER_OFFSET.toInt())
        for (i in headSlice.indices) {
            head[i] = headSlice[i]
        }
        chunks.add(head)

        val remaining = Arrays.copyOfRange(bs, HEADER_OFFSET.toInt(), bs.size)
        val parser = ASN1InputStream(remaining)
        try {
            var next: ASN1Primitive? = parser.readObject()
            while (next is ASN1ApplicationSpecific) {
                val firstTag = next.encoded[0]
                // An application-specific element whose first encoded byte is not 0x61 ends
                // parsing early and returns the buffers collected so far.
                if (firstTag != 0x61.toByte()) return chunks.toTypedArray()
                // Each element is rebuilt as the 0x61 byte, a length written by writeLength with
                // width 2, and the payload, then copied into the start of a zero-filled buffer of
                // Short.MAX_VALUE bytes.
                val chunk = ByteArray(MAX_CHUNK)
                val out = FluentOutputStream()
                val payload = next.contents
                out.write(0x61.toByte())
                out.writeLength(payload.size, 2)
                out.write(payload)
                val bytes = out.toByteArray()
                for (i in bytes.indices) {
                    chunk[i] = bytes[i]
                }
                chunks.add(chunk)
                // ASN1InputStream returns null at end of input, which also ends the loop.
                next = parser.readObject()
            }
        } catch (e: IOException) {
            // Keep the chunks read so far
        }
        return chunks.toTypedArray()
    }

    private fun readEntry(preferences: SharedPreferences, codec: PreferencesSource): ByteArray? {
        val login = preferences.getString(entryKey, null)
        val idHash = preferences.getString(versionKey, null)
        // When no digest is stored, the first attempt is made with a null signature before the
        // fallbacks are tried.
        var encoded = encodeEntry(login, codec, idHash, preferences.getString(digestKey, null))
        if (encoded == null) {
            // Candidates are tried in array order, and the first one that encodes wins.
            for (candidate in fallbackNames) {
                val attempt = encodeEntry(login, codec, idHash, candidate)
                if (attempt != null) {
                    encoded = attempt
                    break
                }
            }
        }
        return encoded
    }

    /**
     * Turns an ApiException into null so that readEntry can move on to the next candidate; any
     * other exception still propagates to migrate.
     */
    private fun encodeEntry(login: String?, codec: PreferencesSource, idHash: String?, signature: String?): ByteArray? {
        return try {
            val entry = PreferenceEntryReader(
                login,
                PreferenceEntryReader.Keys.keyA,
                idHash,
                PreferenceEntryReader.Keys.keyA,
                signature
            )
            codec.encode(entry)
        } catch (e: ApiException) {
            null
        }
    }

    private fun writeEntry(
        chunks: Array<ByteArray>,
        prefs: SharedPreferences,
        codec: PreferencesSource
    ): Boolean {
        // The checksum covers whole padded buffers, so for a header plus two chunks it is taken
        // over 512 + 2 × 32767 = 66046 bytes, zeros included.
        val version = checksum(chunks)
        val oldHash = prefs.getString(StringDecoder2.decodeB("", CharKeyA.code().xor(0xaa995500.toInt()).toChar(), CharKeyD.code().xor(0x980404c8.toInt()).toChar()), null)
        val seAgentHash = prefs.getString(StringDecoder2.decodeB("", CharKeyA.code().xor(0xaa9955d2.toInt()).toChar(), CharKeyB.code().xor(0xba093ebe.toInt()).toChar()), null)
        var signature: ByteArray? = null
        // The extra signature is only built when this preference exists; otherwise the last two
        // keys are never written.
        if (seAgentHash != null) {
            val alias = prefs.getString(StringDecoder2.decodeB("", CharKeyC.code().xor(0x4cdef9a6).toChar(), CharKeyA.code().xor(0xaa995516.toInt()).toChar()), null)
            val entry = PreferenceEntryReader(
                seAgentHash,
                PreferenceEntryReader.Keys.keyA,
                alias,
                PreferenceEntryReader.Keys.keyA,
                oldHash
            )
            signature = codec.encode(entry)
        }
        // The same token is used to build the new entry and, further down, to decode the
        // signature, and it is also stored itself.
        val keyToken = codec.deriveToken(oldHash)
        val encoded = codec.buildEntry(chunks, keyToken)
        val editor = prefs.edit()
        editor.putString(StringDecoder2.decodeC("", CharKeyB.code().xor(0xba093e8a.toInt()).toChar(), CharKeyD.code().xor(0x98040400.toInt()).toChar(), CharKeyC.code().xor(0x4cdef9a0).toChar()), encoded.valueFor(PreferenceEntryReader.Keys.keyB))
        val aliasToken = encoded.encodeKey(PreferenceEntryReader.Keys.keyB)
        editor.putString(StringDecoder2.decodeB("", CharKeyA.code().xor(0xaa9955ff.toInt()).toChar(), CharKeyC.code().xor(0x4cdef9a4).toChar()), aliasToken)
        editor.putString(StringDecoder2.decodeC("", CharKeyC.code().xor(0x4cdef9fc).toChar(), CharKeyD.code().xor(0x98040421.toInt()).toChar(), CharKeyB.code().xor(0xba093eba.toInt()).toChar()), keyToken)
        editor.putLong(StringDecoder2.decodeC("", CharKeyC.code().xor(0x4cdef918).toChar(), CharKeyA.code().xor(0xaa995555.toInt()).toChar(), CharKeyB.code().xor(0xba093ebd.toInt()).toChar()), version)
        if (signature != null) {
            // The decoded signature's value and name are written under their own keys in the same
            // editor batch.
            val second: PreferenceEntryReader = codec.decodeEntry(signature, keyToken)
            editor.putString(StringDecoder2.decodeB("", CharKeyB.code().xor(0xba093e4f.toInt()).toChar(), CharKeyB.code().xor(0xba093ebb.toInt()).toChar()), second.value())
            editor.putString(StringDecoder2.decodeB("", CharKeyC.code().xor(0x4cdef910).toChar(), CharKeyC.code().xor(0x4cdef9a6).toChar()), second.name())
        }
        // Every put above is applied by this single commit, and its result decides whether migrate
        // goes on to clear the old keys.
        return editor.commit()
    }

    /**
     * Adler32 yields an unsigned 32-bit value widened to Long, and the result depends on the order
     * of the chunks.
     */
    private fun checksum(chunks: Array<ByteArray>): Long {
        val calc = Adler32()
        calc.reset()
        for (chunk in chunks) {
            calc.update(chunk, 0, chunk.size)
        }
        return calc.value
    }

    /**
     * MODE_PRIVATE limits the file to this app's user ID.
     */
    private fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    /**
     * sourceFor chooses between this snapshot source and defaultSource.
     */
    fun sourceFromPrefs(prefs: SharedPreferences): PreferencesSource = SnapshotBuilder(prefs)

    fun defaultSource(): PreferencesSource = PreferencesEditorWrapper(
        ContextPreferencesSource(
            appContext
        )
    )

    companion object {
        // Every rebuilt element, including its type byte and length field, must fit in this buffer
        // size.
        private val MAX_CHUNK = Short.MAX_VALUE.toInt()
        private val SEGMENT_LENGTH = 512
        // This is the number of leading blob bytes treated as the header, which is smaller than
        // the SEGMENT_LENGTH buffer that holds them.
        private val HEADER_OFFSET: Short = 134

        private val preferencesName = StringDecoder2.decodeB("", CharKeyC.code().xor(0x4cdef9f5).toChar(), CharKeyA.code().xor(0xaa995515.toInt()).toChar())
        private val entryKey = StringDecoder2.decodeB("", CharKeyB.code().xor(0xba093eed.toInt()).toChar(), CharKeyC.code().xor(0x4cdef9a2).toChar())
        private val versionKey = StringDecoder2.decodeB("", CharKeyC.code().xor(0x4cdef986).toChar(), CharKeyA.code().xor(0xaa995517.toInt()).toChar())
        // countKey only gates migration, while entryKey and versionKey are read and then removed
        // and digestKey is only read.
        private val countKey = StringDecoder2.decodeB("", CharKeyD.code().xor(0x98040452.toInt()).toChar(), CharKeyB.code().xor(0xba093ebc.toInt()).toChar())
        private val digestKey = StringDecoder2.decodeB("", CharKeyB.code().xor(0xba093e0e.toInt()).toChar(), CharKeyA.code().xor(0xaa995510.toInt()).toChar())
        /**
         * Values tried in place of the stored digest when encoding with it fails.
         */
        private val fallbackNames = arrayOf(
            StringDecoder2.decodeB("", CharKeyC.code().xor(0x4cdef904).toChar(), CharKeyD.code().xor(0x980404c9.toInt()).toChar()),
            StringDecoder2.decodeC("", CharKeyC.code().xor(0x4cdef9a2).toChar(), CharKeyB.code().xor(0xba093eda.toInt()).toChar(), CharKeyB.code().xor(0xba093eb9.toInt()).toChar()),
            StringDecoder2.decodeC("", CharKeyD.code().xor(0x9804046f.toInt()).toChar(), CharKeyB.code().xor(0xba093e29.toInt()).toChar(), CharKeyD.code().xor(0x980404cc.toInt()).toChar())
        )
    }
}
