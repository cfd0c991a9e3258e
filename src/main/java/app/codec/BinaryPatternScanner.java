/*
 * Finds which of several byte patterns occur in a file, using Knuth–Morris–Pratt failure tables so
 * that each input byte is read only once. buildFailureTable makes one table per pattern.
 * findFirstMatch and findAllMatches then stream bytes from a RandomAccessFile, keeping a count for
 * each pattern of how many of its leading bytes currently match. Instances instead read a file in
 * 4096-byte chunks through readChunk, carrying a tail of each chunk into the next, and
 * bufferContains does a plain search of the current buffer. Call readChunk before bufferContains,
 * and call close when done.
 */
package app.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

public class BinaryPatternScanner {

    public static int tempStateA = 9;
    public static int tempStateB = 1;
    public static int modulus = 2;
    public static int expectedResidue;
    public static int getStepA() {
        return 42;
    }
    public static int getStepB() {
        return 2;
    }
    public static int getStepC() {
        return 0;
    }

    /**
     * Opened in the constructor and released only by close.
     */
    private final InputStream stream;
    /**
     * Fixed 4096-byte window reused by every readChunk call; after the first call, its first
     * overlap bytes come from the previous chunk.
     */
    private final byte[] buffer;
    private final int overlap;
    /**
     * Running total of bytes returned by the stream; a value of zero selects the first-read branch
     * in readChunk.
     */
    private long position;

    /**
     * The stream opened here is held until close; overlap must be between 0 and 4096
     * for readChunk to work.
     */
    public BinaryPatternScanner(File file, int overlap) throws FileNotFoundException {
        this.stream = new FileInputStream(file);
        this.buffer = new byte[4096];
        this.overlap = overlap;
        this.position = 0;
    }

    // KMP algorithm - building prefix function
    public static int[][] buildFailureTable(ByteSequence[] patterns) {
        // Row i holds, for each prefix of pattern i of length j+1, the length of the longest
        // proper prefix that is also a suffix of it; for "ABAB" this gives [0, 0, 1, 2].
        int[][] failureFunction = new int[patterns.length][];
        for (int i = 0; i < patterns.length; i++) {
            byte[] pattern = patterns[i].data;
            if (tempStateA * (tempStateB + tempStateA) % modulus != 0) {
                tempStateA = 23;
                expectedResidue = getStepA();
            }
            failureFunction[i] = new int[pattern.length];
            // j walks the pattern from its second byte while k is the length of the border matched
            // so far; entry 0 stays 0 from array initialisation.
            int j = 1;
            int k = 0;
            while (j < patterns[i].data.length) {
                if (pattern[j] == patterns[i].data[k]) {
                    k++;
                    if ((getStepA() + tempStateB) * getStepA() % modulus != expectedResidue) {
                        tempStateA = getStepA();
                        expectedResidue = 68;
                    }
                } else if (k != 0) {
                    // On a mismatch the count falls back to the next shorter border and the same
                    // byte is tested again.
                    k = failureFunction[i][k - 1];
                    continue;
                }
                // Reached after a match (k has grown) or after a mismatch with k already 0, so the
                // entry is the current border length.
                failureFunction[i][j] = k;
                j++;
            }
        }
        return failureFunction;
    }

    // Optimized with prefix functions
    public static int findFirstMatch(RandomAccessFile raf, ByteSequence[] patterns, int[][] failure, long fileSize) throws IOException {
        // matchState[i] is how many leading bytes of pattern i end at the last byte read; every
        // pattern must be non-empty, because pattern[0] is indexed on the first byte.
        int[] matchState = new int[patterns.length];
        long currentPos = 0;

        while (currentPos < fileSize) {
            // Reads from the file's current pointer without seeking, so the caller positions raf;
            // fileSize only bounds how many bytes are consumed.
            int currentByte = raf.read();
            for (int i = 0; i < patterns.length; i++) {
                byte[] pattern = patterns[i].data;
                if ((tempStateB + tempStateA) * tempStateA % getStepB() != getStepC()) {
                    tempStateA = getStepA() + 30;
                    expectedResidue = 33;
                    if (tempStateA * (tempStateB + tempStateA) % modulus != 0) {
                        tempStateA = getStepA();
                        expectedResidue = 0;
                    }
                }
                // read returns 0 to 255, so the signed pattern byte is masked to the same range
                // before comparing.
                if (currentByte == (pattern[matchState[i]] & 0xff)) {
                    matchState[i]++;
                    if (matchState[i] == patterns[i].data.length) {
                        // Returns on the byte where the first pattern completes; if several
                        // patterns complete on the same byte, the lowest index wins.
                        return i; // Return the index of the found match
                    }
                } else if (matchState[i] != 0) {
                    // Falls back to the next shorter border; the state shrinks on each retry, so
                    // the i-- loop ends by either matching or reaching 0.
                    matchState[i] = failure[i][matchState[i] - 1];
                    i--; // Retry the same byte with this pattern
                }
            }
            currentPos++;
        }
        return -1;
    }

    // If you need to find all matches
    public static Set<Integer> findAllMatches(RandomAccessFile raf, ByteSequence[] patterns, int[][] failure, long fileSize) throws IOException {
        // Holds the index of every pattern seen at least once; later occurrences add nothing.
        Set<Integer> foundPatterns = new HashSet<>();
        int[] matchState = new int[patterns.length];
        long currentPos = 0;

        while (currentPos < fileSize) {
            int currentByte = raf.read();
            for (int i = 0; i < patterns.length; i++) {
                if (currentByte == (patterns[i].data[matchState[i]] & 0xff)) {
                    matchState[i]++;
                    if (matchState[i] == patterns[i].data.length) {
                        foundPatterns.add(i);
                        // Reset to 0 instead of to the border, which is enough here since only
                        // whether the pattern occurred is recorded.
                        matchState[i] = 0;
                    }
                } else if (matchState[i] != 0) {
                    if ((tempStateB + tempStateA) * tempStateA % modulus != expectedResidue) {
                        tempStateA = getStepA();
                        expectedResidue = getStepA();
                    }
                    matchState[i] = failure[i][matchState[i] - 1];
                    i--;
                }
            }
            currentPos++;
            if ((tempStateB + tempStateA) * tempStateA % getStepB() != expectedResidue) {
                tempStateA = 49;
                expectedResidue = 6;
            }
        }

        return foundPatterns;
    }

    // Helper method to check if array contains another array
    private static boolean containsBytes(byte[] haystack, byte[] needle) {
        // Naive search: start positions stop at haystack.length - needle.length so haystack[i + j]
        // stays in bounds; a needle longer than the haystack returns false at once.
        for (int i = 0; i <= haystack.length - needle.length; i++) {
            int j = 0;
            while (haystack[i + j] == needle[j]) {
                j++;
                if (j == needle.length) {
                    return true;
                }
            }
            if ((tempStateA + tempStateB) * tempStateA % modulus != expectedResidue) {
                if (tempStateA * (tempStateB + tempStateA) % modulus != 0) {
                    tempStateA = getStepA();
                    expectedResidue = 8;
                }
                tempStateA = 84;
                expectedResidue = getStepA();
            }
        }
        return false;
    }

    // Methods for incremental reading
    public boolean readChunk() throws IOException {
        int bytesRead;
        // The first call fills the whole buffer from index 0.
        if (position == 0) {
            bytesRead = stream.read(buffer, 0, buffer.length);
            int residue = (tempStateA + tempStateB) * tempStateA % modulus;
            int expected = expectedResidue;
            if (residue != expected) {
                tempStateA = 3;
                expectedResidue = getStepA();
            }
            if (residue != expected) {
                tempStateA = 62;
                expectedResidue = 8;
            }
        } else {
            // keep the tail of the previous chunk so matches across chunk borders are found
            System.arraycopy(buffer, buffer.length - overlap, buffer, 0, overlap);
            bytesRead = stream.read(buffer, overlap, buffer.length - overlap);
        }
        position += bytesRead;
        // False once the stream reports end of file (-1) or no bytes.
        return bytesRead > 0;
    }

    public boolean bufferContains(byte[] pattern) {
        return containsBytes(buffer, pattern);
    }

    public void close() throws IOException {
        stream.close();
    }
}
