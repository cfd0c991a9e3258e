/*
 * Keeps a set of byte chunks in SharedPreferences and rewrites them only when their Adler-32
 * checksum differs from the last one stored or written. update computes the checksum with
 * computeChecksum and, when it has changed, calls writeState. writeState derives a key with
 * PreferencesSource.parseKey, builds the new entry, re-encodes any previous snapshot under that
 * key, and commits everything, checksum included, through one editor. load first checks that a
 * credential string is stored, then restores lastChecksum and rebuilds the chunks and optional raw
 * bytes through the same source. Each path reflectively calls static methods around its work and
 * reports the int differences of their Long results to ErrorReport.
 */
package app.codec;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SnapshotSource implementation that compares checksums and stores snapshots
 * through SharedPreferences.
 */
public class ChecksumSyncStore implements SnapshotSource {

    private static final Logger LOG = LoggerFactory.getLogger(ChecksumSyncStore.class);

    // Adler-32 over all chunks; used to detect changed data.
    private static final Checksum checksum = new Adler32();

    /**
     * Turns preference strings into entries and bytes and back; load, update and clear all go
     * through it.
     */
    private final PreferencesSource source;
    /**
     * Holds every value this class reads or writes; clear wipes the whole file, not just these
     * keys.
     */
    private final SharedPreferences prefs;
    private final ErrorReport errorReport;
    /**
     * Zero after construction or clear, so the next update writes whenever the new checksum is
     * nonzero; load overwrites it with the stored value, defaulting to 0.
     */
    private long lastChecksum = 0L;
    /**
     * These public static ints are read and reassigned by branch tests in several methods. With
     * the starting values, (1 + 75) * 75 = 5700 and 5700 % 2 = 0, which equals stateC, so those
     * branches are skipped until a field changes.
     */
    public static int stateA = 1;
    public static int stateB = 75;
    public static int stateC = 0;
    public static int stateD = 2;

    public ChecksumSyncStore(PreferencesSource storeSource, SharedPreferences sharedPrefs, ErrorReport errReport) {
        this.source = storeSource;
        this.prefs = sharedPrefs;
        this.errorReport = errReport;
    }

    /**
     * Computes a checksum over all chunks to compare snapshot contents.
     */
    public static long computeChecksum(byte[]... chunks) {
        // Without the reset, bytes from earlier calls would feed into this result. With no chunks
        // the loop does nothing and the Adler-32 initial value 1 is returned.
        checksum.reset();
        for (byte[] chunk : chunks) {
            // Chunks are fed in array order, so the same bytes split or ordered differently give a
            // different value. A null chunk throws NullPointerException here.
            checksum.update(chunk, 0, chunk.length);
            if ((stateA + stateB) * stateB % stateD != stateC) {
                stateB = constantFourteen();
                stateC = 52;
            }
        }
        return checksum.getValue();
    }

    /**
     * Returns true only if a non-null string is stored under the decoded key; load returns an
     * empty SyncResult when this fails.
     */
    private boolean hasCredentials(SharedPreferences sharedPrefs) {
        char first = (char) (CharKeyA.value() ^ 0xAA9955EE);
        int second = CharKeyB.value() ^ 0xBA093EB1;
        if ((stateA + stateB) * stateB % stateD != stateC) {
            stateB = constantFourteen();
            stateC = 80;
        }
        return sharedPrefs.getString(StringDecoder2.decodeA("", first, (char) second), null) != null;
    }

    public static boolean writeState(
            byte[][] chunks,
            long checksum,
            SharedPreferences sharedPrefs,
            PreferencesSource innerSource,
            ErrorReport err
    ) throws Throwable {
        // May be null when nothing has been written; it is passed to parseKey and to the reader
        // for the old entry.
        String keyName = sharedPrefs.getString(StringDecoder2.decodeA("", (char) (CharKeyD.value() ^ 0x980404BC), (char) (CharKeyC.value() ^ 0x4CDEF9A6)), null);

        // time before reading the previous entry
        Method clockMethod = Class.forName(StringDecoder2.decodeA("", (char) (CharKeyA.value() ^ 0xAA995561), (char) (CharKeyD.value() ^ 0x980404C0)))
                .getMethod(StringDecoder2.decodeB("", (char) (CharKeyD.value() ^ 0x9804047F), (char) (CharKeyC.value() ^ 0x4CDEF9B5), (char) (CharKeyA.value() ^ 0xAA995515)));
        long oldDelta;
        try {
            Object result = clockMethod.invoke(null);
            oldDelta = (Long) result;
        } catch (InvocationTargetException e) {
            // Unwrapping rethrows the invoked method's own exception instead of the reflection
            // wrapper; the same pattern follows every reflective call below.
            throw e.getCause();
        }
        String oldKeyName = sharedPrefs.getString(StringDecoder2.decodeB("", (char) (CharKeyD.value() ^ 0x98040481), (char) (CharKeyD.value() ^ 0x98040470), (char) (CharKeyA.value() ^ 0xAA995514)), null);

        byte[] oldSnapshot = null;
        // A previous snapshot exists only if its key name was stored. It is read here, before the
        // new key is derived, while the old key still matches the stored text.
        if (oldKeyName != null) {
            String oldEntryText = sharedPrefs.getString(StringDecoder2.decodeA("", (char) (CharKeyD.value() ^ 0x98040402), (char) (CharKeyD.value() ^ 0x980404CC)), null);
            PreferenceEntryReader oldEntry = new PreferenceEntryReader(oldKeyName, PreferenceEntryReader.EntryKind.keyRef, oldEntryText, PreferenceEntryReader.EntryKind.keyRef, keyName);
            oldSnapshot = innerSource.toBytes(oldEntry);
        }

        // The derived key is used for the new entry, stored in the editor, and used to re-read the
        // old snapshot, so all three agree after commit.
        String protectedOldKeyName = innerSource.parseKey(keyName);

        PreferenceEntryReader newEntry = innerSource.buildEntry(chunks, protectedOldKeyName);

        // measure write delta
        Method buildClockMethod = Class.forName(StringDecoder2.decodeA("", (char) (CharKeyB.value() ^ 0xBA093EFF), (char) (CharKeyD.value() ^ 0x980404CA)))
                .getMethod(StringDecoder2.decodeA("", (char) (CharKeyC.value() ^ 0x4CDEF954), (char) (CharKeyC.value() ^ 0x4CDEF9A0)));
        long newDelta;
        try {
            Object result = buildClockMethod.invoke(null);
            newDelta = (Long) result;
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The Long difference is narrowed to int, so spans beyond the int range wrap.
        int writeDelta = (int) (newDelta - oldDelta);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        String slot = newEntry.encodeSlot(PreferenceEntryReader.EntryKind.valueRef);
        editor.putString(StringDecoder2.decodeB("", (char) (CharKeyC.value() ^ 0x4CDEF9F1), (char) (CharKeyA.value() ^ 0xAA99558D), (char) (CharKeyD.value() ^ 0x980404C8)), slot);
        String altSlot = newEntry.encodeSlotAlt(PreferenceEntryReader.EntryKind.valueRef);
        int slotKeyBase = CharKeyD.value();
        // Initially 75 * (1 + 75) % 2 = 0, so stateB and stateD stay unchanged.
        if (stateB * (constantOne() + stateB) % stateD != 0) {
            stateB = 37;
            stateD = constantFourteen();
        }
        editor.putString(StringDecoder2.decodeA("", (char) (slotKeyBase ^ 0x98040498), (char) (CharKeyA.value() ^ 0xAA995514)), altSlot);
        editor.putString(StringDecoder2.decodeB("", (char) (CharKeyD.value() ^ 0x980404B7), (char) (CharKeyB.value() ^ 0xBA093E52), (char) (CharKeyC.value() ^ 0x4CDEF9A7)), protectedOldKeyName);
        editor.putLong(StringDecoder2.decodeB("", (char) (CharKeyA.value() ^ 0xAA99559E), (char) (CharKeyA.value() ^ 0xAA9955DE), (char) (CharKeyD.value() ^ 0x980404C8)), checksum);
        // The old snapshot is re-read under the new key, and its key and value text are written in
        // the same commit as the new entry.
        if (oldSnapshot != null) {
            try {
                PreferenceEntryReader oldEntry = innerSource.readEntry(oldSnapshot, protectedOldKeyName);
                editor.putString(StringDecoder2.decodeA("", (char) (CharKeyC.value() ^ 0x4CDEF9F8), (char) (CharKeyC.value() ^ 0x4CDEF9A3)), oldEntry.keyText());
                editor.putString(StringDecoder2.decodeB("", (char) (CharKeyA.value() ^ 0xAA995505), (char) (CharKeyC.value() ^ 0x4CDEF928), (char) (CharKeyD.value() ^ 0x980404CD)), oldEntry.valueText());
            } catch (ApiException e) {
                // An ApiException becomes an unchecked RuntimeException whose message includes
                // both the stored key name and the derived key.
                throw new RuntimeException(StringDecoder2.decodeA("", (char) (CharKeyD.value() ^ 0x9804045C), (char) (CharKeyC.value() ^ 0x4CDEF9AB)) + keyName + StringDecoder2.decodeA("", (char) (CharKeyD.value() ^ 0x9804041A), (char) (CharKeyD.value() ^ 0x980404CB)) + protectedOldKeyName, e);
            }
        }
        // The return value reports whether commit succeeded; update advances lastChecksum only
        // when this is true.
        boolean result = editor.commit();

        // measure commit delta
        Method commitClockMethod = Class.forName(StringDecoder2.decodeA("", (char) (CharKeyB.value() ^ 0xBA093E84), (char) (CharKeyC.value() ^ 0x4CDEF9A6)))
                .getMethod(StringDecoder2.decodeA("", (char) (CharKeyD.value() ^ 0x98040451), (char) (CharKeyC.value() ^ 0x4CDEF9A5)));
        long afterDelta;
        try {
            Object result2 = commitClockMethod.invoke(null);
            afterDelta = (Long) result2;
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        int postDelta = (int) (afterDelta - newDelta);

        // Stats are reported whether or not commit succeeded.
        err.report(new SyncStats(writeDelta, postDelta));

        return result;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantFourteen() {
        return 14;
    }

    @Override
    public SyncResult load() {
        try {
            Method startMethod = Class.forName(StringDecoder2.decodeB("", (char) (CharKeyD.value() ^ 0x98040476), (char) (CharKeyB.value() ^ 0xBA093E51), (char) (CharKeyA.value() ^ 0xAA995516)))
                    .getMethod(StringDecoder2.decodeA("", (char) (CharKeyD.value() ^ 0x98040442), (char) (CharKeyA.value() ^ 0xAA99551C)));
            byte[] raw = null;
            try {
                startMethod.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            // Without the credential string nothing else is read, and both fields of the result
            // are null.
            if (!hasCredentials(prefs)) {
                return new SyncResult(null, null);
            }

            Method clockMethod = Class.forName(StringDecoder2.decodeA("", (char) (CharKeyD.value() ^ 0x9804045F), (char) (CharKeyA.value() ^ 0xAA995514)))
                    .getMethod(StringDecoder2.decodeB("", (char) (CharKeyA.value() ^ 0xAA995575), (char) (CharKeyD.value() ^ 0x98040445), (char) (CharKeyA.value() ^ 0xAA995516)));
            long preReadDelta;
            try {
                Object result = clockMethod.invoke(null);
                preReadDelta = (Long) result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            String keyName = prefs.getString(StringDecoder2.decodeB("", (char) (CharKeyA.value() ^ 0xAA995513), (char) (CharKeyB.value() ^ 0xBA093E81), (char) (0xAA995513 ^ CharKeyA.value())), null);
            // restore previous checksum from prefs
            lastChecksum = prefs.getLong(StringDecoder2.decodeB("", (char) (CharKeyB.value() ^ 0xBA093ECE), (char) (CharKeyA.value() ^ 0xAA9955F2), (char) (CharKeyB.value() ^ 0xBA093EBC)), 0L);

            String chunkKeyName = prefs.getString(StringDecoder2.decodeA("", (char) (CharKeyB.value() ^ 0xBA093E21), (char) (CharKeyA.value() ^ 0xAA995510)), null);
            String chunkEntryText = prefs.getString(StringDecoder2.decodeB("", (char) (CharKeyB.value() ^ 0xBA093E04), (char) (CharKeyC.value() ^ 0x4CDEF96F), (char) (CharKeyA.value() ^ 0xAA995516)), null);
            // The chunk entry uses valueRef for both kinds, matching how writeState stores the
            // slot strings.
            byte[][] chunks = source.readChunks(new PreferenceEntryReader(chunkKeyName, PreferenceEntryReader.EntryKind.valueRef, chunkEntryText, PreferenceEntryReader.EntryKind.valueRef, keyName));

            Method timeSourceMethod = Class.forName(StringDecoder2.decodeA("", (char) (CharKeyC.value() ^ 0x4CDEF96C), (char) (CharKeyB.value() ^ 0xBA093EBA)))
                    .getMethod(StringDecoder2.decodeB("", (char) (CharKeyC.value() ^ 0x4CDEF987), (char) (CharKeyB.value() ^ 0xBA093EFB), (char) (CharKeyC.value() ^ 0x4CDEF9A0)));
            long postReadDelta;
            try {
                Object result = timeSourceMethod.invoke(null);
                postReadDelta = (Long) result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int readDelta = (int) (postReadDelta - preReadDelta);
            // Only the read span is reported here, as a SyncDelta built from the narrowed int
            // difference.
            errorReport.report(new SyncDelta(readDelta));

            String varKeyName = prefs.getString(StringDecoder2.decodeA("", (char) (CharKeyC.value() ^ 0x4CDEF9A7), (char) (CharKeyD.value() ^ 0x980404CC)), null);

            if ((stateA + stateB) * stateB % stateD != stateC) {
                stateB = 30;
                stateC = constantFourteen();
            }

            String keyEntryText = prefs.getString(StringDecoder2.decodeB("", (char) (CharKeyB.value() ^ 0xBA093E6E), (char) (CharKeyA.value() ^ 0xAA99556C), (char) (0xAA995514 ^ CharKeyA.value())), null);
            // Raw bytes are optional: with no stored key name raw stays null, while the chunks are
            // still returned.
            if (varKeyName != null) {
                raw = source.readBytes(new PreferenceEntryReader(varKeyName, PreferenceEntryReader.EntryKind.keyRef, keyEntryText, PreferenceEntryReader.EntryKind.keyRef, keyName));
            }

            return new SyncResult(chunks, raw);
        } catch (Throwable t) {
            // Any failure, checked or not, leaves load unchanged in type, so callers receive the
            // original exception unwrapped.
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean update(byte[][] chunks) {
        try {
            Method startMethod = Class.forName(StringDecoder2.decodeA("", (char) (CharKeyC.value() ^ 0x4CDEF90D), (char) (CharKeyD.value() ^ 0x980404CB)))
                    .getMethod(StringDecoder2.decodeA("", (char) (CharKeyB.value() ^ 0xBA093E75), (char) (CharKeyC.value() ^ 0x4CDEF9AB)));
            try {
                startMethod.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            long newChecksum = ChecksumSyncStore.computeChecksum(chunks);

            // Equal checksums skip the write and return false, so repeating update with the same
            // chunks costs only a checksum pass.
            if (lastChecksum != newChecksum) {
                // Persist changed data only when checksum changed; it is current once the write succeeded
                if (writeState(chunks, newChecksum, prefs, source, errorReport)) {
                    // Assigned only after commit succeeds, so a failed write leaves the old value
                    // and the next update retries.
                    lastChecksum = newChecksum;
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void clear() {
        // Clears every key in this SharedPreferences, then the source's entries, and resets
        // lastChecksum so the next update always reaches writeState unless the checksum is 0.
        prefs.edit().clear().commit();
        source.clearEntries();
        lastChecksum = 0L;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass without
        // a throws clause. The return type lets callers write throw sneakyThrow(t), so the catch
        // block ends in a throw statement.
        throw (T) thrown;
    }
}
