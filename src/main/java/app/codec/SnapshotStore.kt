/*
 * Keeps an array of byte chunks in SharedPreferences together with a Base64 SHA-256 digest of
 * them, and rewrites them only when that digest differs from the one last seen. verifyChanged
 * hashes the chunks and, on a mismatch, hands them to storeSnapshot, which writes the encoded
 * chunks and the digest and commits them synchronously. loadSnapshot reads them back into a
 * KeyBlob and refreshes lastHash from storage. Storing and loading each call reflectively found
 * static methods before and after their work and add the Long difference to the ErrorReport.
 * clearPreferences wipes everything and resets lastHash, so the next verifyChanged stores again.
 */
package app.codec

import android.content.SharedPreferences
import com.assaabloy.seos.access.internal.util.HexUtils
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.reflect.InvocationTargetException

class SnapshotStore(private val preferences: SharedPreferences,
                             private val history: ErrorReport,) : SnapshotSource {

    private val logger: Logger = LoggerFactory.getLogger(SnapshotStore::class.java )

    /**
     * Base64 digest of the chunks last stored or loaded; a 44-character SHA-256 Base64 string
     * never equals the initial empty value, so the first verifyChanged always stores.
     */
    private var lastHash: String = ""

    /**
     * Both values go through one editor, so a single commit covers them; the commit result is
     * returned so the caller moves lastHash only after a successful write.
     */
    private fun storeSnapshot(
        chunkList: Array<ByteArray>,
        digest: String,
        preferences: SharedPreferences,
        history: ErrorReport,
    ): Boolean {
        val timingProbeClass = Class.forName(StringDecoder2.decodeA("",  CharKeyD.key2().xor(-0x67fbfbd2).toChar(), CharKeyD.key2().xor(-0x67fbfb79).toChar(), CharKeyC.key3().xor(0x4cdef9a2).toChar()))
        val startTick = try {
            timingProbeClass.getMethod(StringDecoder2.decodeB("", CharKeyA.key4().xor(-0x5566aa16).toChar(), CharKeyD.key2().xor(-0x67fbfb38).toChar())).invoke(null) as Long
        } catch (e: InvocationTargetException) {
            // Unwrapping rethrows the invoked method's own exception; a missing cause would
            // instead surface as a NullPointerException from the non-null assertion.
            throw e.cause!!
        }

        val editor = preferences.edit()
        val encoded = ByteCodec.encode(chunkList)
        editor.putString(StringDecoder2.decodeB("", CharKeyA.key4().xor(-0x5566aab1).toChar(), CharKeyB.key1().xor(-0x45f6c150).toChar()), encoded)
        editor.putString(StringDecoder2.decodeB("", CharKeyB.key1().xor(-0x45f6c1b9).toChar(), CharKeyB.key1().xor(-0x45f6c147).toChar()), digest)
        // commit blocks until the write finishes and reports whether it succeeded.
        val ok = editor.commit()

        val timingProbeClass2 = Class.forName(StringDecoder2.decodeB("", CharKeyD.key2().xor(-0x67fbfbe7).toChar(), CharKeyC.key3().xor(0x4cdef9a3).toChar()))
        val endTick = try {
            timingProbeClass2.getMethod(StringDecoder2.decodeA("",  CharKeyB.key1().xor(-0x45f6c14a).toChar(), CharKeyA.key4().xor(-0x5566aa11).toChar(), CharKeyB.key1().xor(-0x45f6c141).toChar())).invoke(null) as Long
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }

        // toInt keeps only the low 32 bits, so a difference above Int.MAX_VALUE wraps, and the
        // same value fills both ErrorEntry fields.
        val delta1 = (endTick - startTick).toInt()

        history.add(ErrorEntry(delta1, delta1))
        return ok
    }

    /**
     * Returns null when no entry exists under the key, which loadSnapshot reads as "nothing
     * stored".
     */
    private fun readEncodedChunks(
        preferences: SharedPreferences
    ): String? {
        val encoded = preferences.getString(StringDecoder2.decodeB("", CharKeyB.key1().xor(-0x45f6c158).toChar(), CharKeyA.key4().xor(-0x5566aaec).toChar()), null)
        return encoded
    }

    /**
     * Returns KeyBlob(null, null) when nothing is stored; otherwise it returns the decoded chunks
     * plus digest bytes parsed from hex, or a null digest if that entry is absent.
     */
    override fun loadSnapshot(): KeyBlob {
        val timingProbeClass = Class.forName(StringDecoder2.decodeB("", CharKeyD.key2().xor(-0x67fbfb3c).toChar(), CharKeyD.key2().xor(-0x67fbfb38).toChar()))
        try {
            timingProbeClass.getMethod(StringDecoder2.decodeB("", CharKeyD.key2().xor(-0x67fbfb18).toChar(), CharKeyC.key3().xor(0x4cdef9a7).toChar())).invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }

        val encodedChunks = readEncodedChunks(preferences)
        if (encodedChunks != null) {
            val timingProbeClass2 = Class.forName(StringDecoder2.decodeB("", CharKeyA.key4().xor(-0x5566aa94).toChar(), CharKeyC.key3().xor(0x4cdef9a2).toChar()))
            val startTick2 = try {
                timingProbeClass2.getMethod(StringDecoder2.decodeA("", CharKeyD.key2().xor(-0x67fbfb77).toChar(), CharKeyA.key4().xor(-0x5566aaa5).toChar(), CharKeyB.key1().xor(-0x45f6c146).toChar())).invoke(null) as Long
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            val storedHash = preferences.getString(StringDecoder2.decodeB("", CharKeyB.key1().xor(-0x45f6c152).toChar(), CharKeyA.key4().xor(-0x5566aaef).toChar()), "")
            // Seeding lastHash from storage lets a verifyChanged that follows a load skip
            // rewriting unchanged chunks.
            lastHash = storedHash ?: ""

            val chunks = ByteCodec.decode(encodedChunks)

            val timingProbeClass3 = Class.forName(StringDecoder2.decodeA("", CharKeyA.key4().xor(-0x5566aabb).toChar(), CharKeyA.key4().xor(-0x5566aa6e).toChar(), CharKeyD.key2().xor(-0x67fbfb32).toChar()))
            val now = try {
                timingProbeClass3.getMethod(StringDecoder2.decodeA("",  CharKeyB.key1().xor(-0x45f6c1af).toChar(), CharKeyD.key2().xor(-0x67fbfb5f).toChar(), CharKeyA.key4().xor(-0x5566aaf0).toChar())).invoke(null) as Long
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            val deltaToDisplay = now - startTick2
            // report how long reading and decoding the stored chunks took
            history.add(ErrorMark(deltaToDisplay.toInt()))

            val digestHex = preferences.getString(StringDecoder2.decodeB("", CharKeyD.key2().xor(-0x67fbfb97).toChar(), CharKeyD.key2().xor(-0x67fbfb37).toChar()), null)

            val digestBytes = if (digestHex != null) HexUtils.toBytes(digestHex) else null
            return KeyBlob(chunks, digestBytes)
        }

        return KeyBlob(null, null)
    }

    /**
     * Returns true only when the digest differs from lastHash and the store committed; an
     * unchanged digest or a failed commit gives false.
     */
    override fun verifyChanged(
        chunkList: Array<ByteArray>
    ): Boolean {
        val timingProbeClass = Class.forName(StringDecoder2.decodeB("",  CharKeyB.key1().xor(-0x45f6c1cf).toChar(), CharKeyB.key1().xor(-0x45f6c143).toChar()))
        try {
            timingProbeClass.getMethod(StringDecoder2.decodeB("", CharKeyB.key1().xor(-0x45f6c18f).toChar(), CharKeyD.key2().xor(-0x67fbfb33).toChar())).invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }

        val digester = SHA256Digest()
        // Chunks are fed in array order with no separators, so [ab][c] and [a][bc] hash alike.
        for (chunk in chunkList) {
            digester.update(chunk, 0, chunk.size)
        }

        val digestBytes = ByteArray(digester.digestSize)
        digester.doFinal(digestBytes, 0)
        val digestB64 = Base64.toBase64String(digestBytes)

        if (lastHash != digestB64) {

            // store snapshot; the hash is current once the store succeeded
            if (storeSnapshot(chunkList, digestB64, preferences, history)) {
                lastHash = digestB64
                return true
            }
        }

        return false
    }

    /**
     * clear removes every entry in this preferences file, not only the ones written here, and
     * lastHash is reset to match.
     */
    override fun clearPreferences() {
        val editor = preferences.edit()
        editor.clear().commit()
        lastHash = ""
    }
}
