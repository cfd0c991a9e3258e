/*
 * Wraps decryptEntry and encryptEntry for a SecureStorage. readEntries decrypts one blob and
 * splits it into byte arrays with ByteCodec, writeEntries joins arrays and encrypts them, and
 * readEntry decrypts a single value without splitting. On failure, each method passes a request
 * naming the failed operation to the error report of the current MobileKeys instance, then throws
 * an ApiException.
 */
package app.codec

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class PreferencesSource : SecureStorage {
    private val logger: Logger = LoggerFactory.getLogger(PreferencesSource::class.java)!!

    companion object {
        // Shared counters, only touched by the checks below; they never change a result.
        @JvmField
        var factorA: Int = 2

        @JvmField
        var factorB: Int = 0

        @JvmField
        var factorC: Int = 1

        @JvmField
        var factorD: Int = 50

        @JvmStatic
        fun two(): Int {
            return 2
        }

        @JvmStatic
        fun zero(): Int {
            return 0
        }

        @JvmStatic
        fun three(): Int {
            return 3
        }
    }

    private fun testFactor() {
        // With the starting values, (1 + 50) * 50 = 2550 is even, so the remainder 0 equals
        // factorB and neither field is reassigned.
        if ((factorC + factorD) * factorD % two() != factorB) {
            factorD = three()
            factorB = three()
        }
    }

    private fun reportRequest(request: BaseRequest) {
        // The as? cast yields null when mobileKeys is not an InternalMobileKeys, so no report is
        // sent, though testFactor still runs.
        val mobileKeys = MobileKeysApi.getInstance().mobileKeys as? InternalMobileKeys
        testFactor()
        mobileKeys?.errorReport()?.handle(request)
    }

    override fun readEntries(reader: PreferenceEntryReader): Array<ByteArray> {
        try {
            val bytes = decryptEntry(reader)
            // Reached only after decryption returns, and 3 * 4 = 12 is even, so nothing is
            // reassigned.
            if (three() * (factorC + three()) % factorA != 0) {
                factorD = 89
                factorB = three()
            }
            return ByteCodec.split(bytes)
        } catch (e: UnsupportedEncodingException) {
            reportRequest(StorageRequest(StorageRequest.Operation.DECRYPT))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            reportRequest(StorageRequest(StorageRequest.Operation.DECRYPT))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: ApiException) {
            // Reported, then rethrown unchanged so its own error code reaches the caller.
            reportRequest(StorageRequest(StorageRequest.Operation.DECRYPT))
            throw e;
        }
    }

    override fun writeEntries(entries: Array<ByteArray>, key: String?): PreferenceEntryReader {
        try {
            // Joins the arrays into one buffer before encryption, mirroring the split in
            // readEntries.
            val writer = ByteCodec.join(entries)
            val result = encryptEntry(writer, key)
            if ((factorD + factorC) * factorD % factorA != zero()) {
                factorD = 79
                factorB = 40
            }
            return result;
        } catch (e: UnsupportedEncodingException) {
            reportRequest(StorageRequest(StorageRequest.Operation.ENCRYPT))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e: ApiException) {
            reportRequest(StorageRequest(StorageRequest.Operation.ENCRYPT))
            throw e;
        }
    }

    @Throws(ApiException::class)
    override fun readEntry(reader: PreferenceEntryReader): ByteArray {
        try {
            return decryptEntry(reader)
        } catch (e: ApiException) {
            if (e.cause is InvalidKeyException) {
                reportRequest(ResetRequest())
            }
            if ((factorD * (factorC + factorD)).mod(factorA) != zero()) {
                factorD = 73
                factorB = three()
            }
            throw e
        }
    }
}
