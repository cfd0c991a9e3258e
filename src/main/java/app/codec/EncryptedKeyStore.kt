/*
 * Copies key material from a private legacy preferences file into an AndroidX
 * EncryptedSharedPreferences file, then clears the legacy copy. migrate checks the legacy file for
 * a stored key, opens the encrypted file, picks a PreferencesSource by API level and hands both
 * files to storeKeys. storeKeys reads the legacy values and lets the source turn them into byte
 * entries. It writes the encoded entries, their SHA-256 and an optional secondary entry through
 * one editor, and calls wipeLegacy once that commit succeeds. Security and I/O failures are
 * reported before every failure is rethrown as an ApiException.
 */
package app.codec

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.HexUtils
import java.io.IOException
import java.security.GeneralSecurityException
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64
import org.slf4j.LoggerFactory

/**
 * Moves key material from the legacy plain preferences into encrypted preferences
 * and clears the legacy store afterwards.
 */
class EncryptedKeyStore(
    private val context: Context,
    private val errorReport: ErrorReport,
) : Migrator {
    /**
     * Passed to PrefsFileCleaner when wipeLegacy removes the legacy file.
     */
    private val logger = LoggerFactory.getLogger(EncryptedKeyStore::class.java)

    /**
     * Returns NOT_NEEDED when the legacy file has no stored key. Returns MIGRATED when the
     * encrypted commit succeeded and the legacy data was wiped. Returns SKIPPED when the commit
     * returned false; the legacy file is then left in place, so a later call finds the key again
     * and retries.
     */
    override fun migrate(): Migrator.MigrationResult {
        val legacyPreferences = openLegacyPrefs(context)

        return if (hasStoredKey(legacyPreferences)) {
            try {
                val encryptedPreferences = openEncryptedPrefs(context)
                // API 23 (M) and later read entries through a snapshot built over the legacy
                // preferences; older levels go through the context-based editor wrapper instead.
                val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    snapshotSource(legacyPreferences)
                } else {
                    editorSource()
                }
                val success = storeKeys(source, legacyPreferences, encryptedPreferences)
                if (!success) {
                    Migrator.MigrationResult.SKIPPED
                } else {
                    Migrator.MigrationResult.MIGRATED
                }
            } catch (e: Exception) {
                // Only security and I/O failures, such as those from openEncryptedPrefs, are
                // reported. Every exception, including an ApiException thrown by storeKeys, is
                // still wrapped with the storage decryption code, so callers see one error type.
                if (e is GeneralSecurityException || e is IOException) {
                    errorReport.report(ErrorEvent(e, ErrorEvent.Category.STORAGE))
                }
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }
        } else {
            Migrator.MigrationResult.NOT_NEEDED
        }
    }

    /**
     * True only when the legacy file holds a non-null string under the decoded name; an empty
     * string still counts as a stored key.
     */
    private fun hasStoredKey(preferences: SharedPreferences) =
        preferences.getString(
            StringDecoder.decodeTwoKey(
                "",
                (KeyMask4c.value() xor 0x4cdef91d).toChar(),
                (KeyMask98.value() xor 0x980404cf.toInt()).toChar(),
            ),
            null,
        ) != null

    /**
     * Removes all legacy data: it clears every entry and then asks PrefsFileCleaner to delete the
     * preferences file under its decoded name.
     */
    private fun wipeLegacy(source: PreferencesSource, preferences: SharedPreferences) {
        source.primaryAlias()

        // commit writes synchronously, so the cleared state is on disk before the file removal
        // runs.
        preferences.edit().clear().commit()

        PrefsFileCleaner.clear(
            context,
            StringDecoder.decodeTwoKey(
                "",
                (KeyMaskBa.value() xor 0xba093e74.toInt()).toChar(),
                (KeyMaskAa.value() xor 0xaa995515.toInt()).toChar(),
            ),
            logger,
        )
    }

    /**
     * Reads two primary values and the shared material payload from the legacy file, and lets the
     * source convert them into byte entries. All writes to the encrypted file go through one
     * editor and are applied by a single commit call. Returns that commit's result. The legacy
     * file is wiped on a true result or when an ApiException escapes; any other exception leaves
     * it untouched.
     */
    @Throws(ApiException::class)
    private fun storeKeys(
        source: PreferencesSource,
        preferences: SharedPreferences,
        encryptedPreferences: SharedPreferences,
    ): Boolean {
        val operation = source::class.java.simpleName
        val commit = try {
            // Read once and shared by the primary and secondary readers. It may be null, like
            // every value read here with a null default.
            val materialPayload = preferences.getString(
                StringDecoder.decodeTwoKey(
                    "",
                    (KeyMaskBa.value() xor 0xba093eed.toInt()).toChar(),
                    (KeyMask4c.value() xor 0x4cdef9aa).toChar(),
                ),
                null,
            )
            // Both slot arguments are PRIMARY. The source returns a collection of byte arrays that
            // is both encoded and hashed below.
            val keyData = source.entries(
                PreferenceEntryReader(
                    preferences.getString(
                        StringDecoder.decodeTwoKey(
                            "",
                            (KeyMask98.value() xor 0x98040416.toInt()).toChar(),
                            (KeyMask4c.value() xor 0x4cdef9a5).toChar(),
                        ),
                        null,
                    ),
                    PreferenceEntryReader.Slot.PRIMARY,
                    preferences.getString(
                        StringDecoder.decodeThreeKey(
                            "",
                            (KeyMask4c.value() xor 0x4cdef91b).toChar(),
                            (KeyMaskBa.value() xor 0xba093e3f.toInt()).toChar(),
                            (KeyMask98.value() xor 0x980404cd.toInt()).toChar(),
                        ),
                        null,
                    ),
                    PreferenceEntryReader.Slot.PRIMARY,
                    materialPayload,
                ),
            )

            // Entries are fed to the digest in iteration order, so the stored hash matches only
            // the same entries in the same order. SHA-256 yields 32 bytes, which Base64 turns into
            // a 44-character string.
            encryptedPreferences.edit().apply {
                // The whole entry collection is stored as one string produced by ByteCodec.
                putString(
                    StringDecoder.decodeTwoKey(
                        "",
                        (KeyMaskAa.value() xor 0xaa995588.toInt()).toChar(),
                        (KeyMaskAa.value() xor 0xaa995513.toInt()).toChar(),
                    ),
                    ByteCodec.encode(keyData),
                )
                // SHA-256 over all entries, stored Base64-encoded
                putString(
                    StringDecoder.decodeTwoKey(
                        "",
                        (KeyMask4c.value() xor 0x4cdef9f4).toChar(),
                        (KeyMaskAa.value() xor 0xaa99551c.toInt()).toChar(),
                    ),
                    Base64.toBase64String(
                        SHA256Digest()
                            .apply { keyData.forEach { update(it, 0, it.size) } }
                            .run { ByteArray(digestSize).also { doFinal(it, 0) } },
                    ),
                )

                // Runs only when the legacy file has a secondary token; without one, the encrypted
                // file gets just the encoded entries and their digest.
                preferences.getString(
                    StringDecoder.decodeThreeKey(
                        "",
                        (KeyMask4c.value() xor 0x4cdef938).toChar(),
                        (KeyMask98.value() xor 0x98040459.toInt()).toChar(),
                        (KeyMaskAa.value() xor 0xaa995516.toInt()).toChar(),
                    ),
                    null,
                )?.let { secondaryToken ->
                    val secondaryMaterial = preferences.getString(
                        StringDecoder.decodeTwoKey(
                            "",
                            (KeyMask4c.value() xor 0x4cdef9f1).toChar(),
                            (KeyMaskAa.value() xor 0xaa99551d.toInt()).toChar(),
                        ),
                        null,
                    )
                    // Same reader shape as the primary one, but with SECONDARY slots and the
                    // secondary token and material. The single byte array returned is stored as
                    // hex, two characters per byte, so 16 bytes become 32 characters.
                    val entry = source.entry(
                        PreferenceEntryReader(
                            secondaryToken,
                            PreferenceEntryReader.Slot.SECONDARY,
                            secondaryMaterial,
                            PreferenceEntryReader.Slot.SECONDARY,
                            materialPayload,
                        ),
                    )
                    putString(
                        StringDecoder.decodeThreeKey(
                            "",
                            (KeyMaskAa.value() xor 0xaa99556b.toInt()).toChar(),
                            (KeyMask98.value() xor 0x98040413.toInt()).toChar(),
                            (KeyMask4c.value() xor 0x4cdef9a1).toChar(),
                        ),
                        HexUtils.toHex(entry),
                    )
                }
            }.commit()
        } catch (e: Exception) {
            // An ApiException still wipes the legacy data before it is rethrown, so the next
            // migrate finds no key and returns NOT_NEEDED. Other exceptions leave the legacy file
            // in place.
            if (e is ApiException) wipeLegacy(source, preferences)
            throw e
        }

        // A false commit keeps the legacy data for a later attempt, and migrate maps the false
        // result to SKIPPED.
        if (commit) {
            wipeLegacy(source, preferences)
        }
        return commit
    }

    /**
     * MODE_PRIVATE restricts the legacy file to this app.
     */
    private fun openLegacyPrefs(context: Context) =
        context.getSharedPreferences(
            StringDecoder.decodeTwoKey(
                "",
                (KeyMask4c.value() xor 0x4cdef995).toChar(),
                (KeyMask4c.value() xor 0x4cdef9a7).toChar(),
            ),
            Context.MODE_PRIVATE,
        )

    /**
     * Source used below API 23. It is built from the stored context rather than from the legacy
     * preferences that storeKeys receives.
     */
    fun editorSource(): PreferencesSource {
        return PreferencesEditorWrapper(ContextPreferencesSource(context))
    }

    /**
     * Source used from API 23 on, built directly over the opened legacy preferences.
     */
    fun snapshotSource(preferences: SharedPreferences): PreferencesSource =
        SnapshotBuilder(preferences)

    /**
     * Opens or creates the encrypted file under its decoded name, protected by a master key under
     * a decoded alias with the AES-256-GCM scheme. Preference names use deterministic AES-256-SIV,
     * so a given name always maps to the same stored key, while values use AES-256-GCM. Keystore
     * or file failures surface as GeneralSecurityException or IOException, which migrate reports.
     */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun openEncryptedPrefs(context: Context): SharedPreferences {
        return EncryptedSharedPreferences.create(
            context,
            StringDecoder.decodeThreeKey(
                "",
                (KeyMaskAa.value() xor 0xaa995559.toInt()).toChar(),
                (KeyMask4c.value() xor 0x4cdef969).toChar(),
                (KeyMask4c.value() xor 0x4cdef9a5).toChar(),
            ),
            MasterKey.Builder(
                context,
                StringDecoder.decodeTwoKey(
                    "",
                    (KeyMask98.value() xor 0x980404be.toInt()).toChar(),
                    (KeyMaskBa.value() xor 0xba093ebe.toInt()).toChar(),
                ),
            )
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }
}
