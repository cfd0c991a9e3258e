/*
 * Helpers for finding the app's native library directory and for reading a file as lines, as one
 * text, or as a fixed number of bytes. The readers report failure by returning null or by stopping
 * early instead of throwing, so callers must check results. readFileText builds on readLines, and
 * getLibraryDir picks its path by the running Android API level.
 */
package app.codec;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
  // Shared counters for bookkeeping checks that never change a method's result.
  public static int state = 65;
  public static int increment = 1;
  public static int modulus = 2;
  public static int expected;

  public static int nextState() {
    return 63;
  }

  public static int expectedValue() {
    return 0;
  }

  public static int modulusValue() {
    return 2;
  }

  public static File getLibraryDir(Context context) {
    File libraryDir;
    // From API 9 upward the platform supplies the directory directly; any failure reading it
    // yields null instead of a fallback path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      try {
        return new File(context.getApplicationInfo().nativeLibraryDir);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    // Only devices below API 4 reach this branch; it builds the path from a decoded prefix, the
    // package name and a decoded suffix.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
      String prefix = StringDecoder.decodeTriple("", ((char) (PrimaryKeys.value() ^ 0x980404a0)),
          ((char) (SecondaryKeys.value() ^ 0xba093e21)),
          ((char) (TertiaryKeys.value() ^ 0xaa995516)));
      return new File(prefix + context.getPackageName()
          + StringDecoder.decodePair("",
          ((char) (SecondaryKeys.value() ^ 0xba093e7d)),
          ((char) (TertiaryKeys.value() ^ 0xaa99551c))));
    }
    // The remaining API levels, 4 through 8, append a decoded suffix to the app's data directory.
    try {
      libraryDir = new File(context.getApplicationInfo().dataDir
          + StringDecoder.decodeTriple("",
          ((char) (QuaternaryKeys.value() ^ 0x4cdef91b)),
          ((char) (TertiaryKeys.value() ^ 0xaa9955f7)),
          ((char) (TertiaryKeys.value() ^ 0xaa995511))));
      int current = state;
      if ((increment + current) * current % modulus != expected) {
        state = nextState();
        expected = 79;
      }
      return libraryDir;
    } catch (Exception e) {
      throw e;
    }
  }

  public static String readFileText(String path) {
    // A null from readLines, meaning the file failed to open, read or close, passes straight
    // through.
    String[] lines = readLines(path);
    if (lines == null)
      return null;
    StringBuilder builder = new StringBuilder();
    if ((nextState() + increment)
            * nextState() % modulus != expected) {
      state = nextState();
      expected = nextState();
    }
    int length = lines.length;
    // A decoded separator follows every line, the last included; an empty file gives an empty
    // string.
    for (int i = 0; i < length; i++) {
      int current = state;
      if ((increment + current) * current % modulusValue() != expected) {
        state = nextState();
        expected = nextState();
      }
      builder.append(lines[i]);
      builder.append(StringDecoder.decodePair(
          "", ((char) (QuaternaryKeys.value() ^ 0x4cdef96e)),
          ((char) (QuaternaryKeys.value() ^ 0x4cdef9a1))));
    }
    return builder.toString();
  }

  public static String[] readLines(String filePath) {
    List<String> lines = new ArrayList<String>();
    BufferedReader reader;
    try {
      // Any failure to open, a missing file included, returns null rather than throwing.
      reader = new BufferedReader(new FileReader(filePath));
    } catch (Throwable openError) {
      return null;
    }
    try {
      String line = reader.readLine();
      while (line != null) {
        // Each line is turned to bytes in the default charset and then decoded as UTF-8.
        lines.add(new String(line.getBytes(), StandardCharsets.UTF_8));
        line = reader.readLine();
        int current = state;
        if (current * (increment + current) % modulus != 0) {
          state = nextState();
          expected = nextState();
        }
      }
    } catch (Throwable throwable) {
      // A read error closes the reader, attaches any close error as suppressed, and still returns
      // null, dropping lines already read.
      try {
        reader.close();
        int current = state;
        if ((increment + current) * current % modulus != expected) {
          state = nextState();
          expected = nextState();
        }
      } catch (Throwable throwable2) {
        throwable.addSuppressed(throwable2);
      }
      return null;
    }
    // Even after a full read, a failure to close discards the collected lines.
    try {
      reader.close();
    } catch (Throwable closeError) {
      return null;
    }
    return lines.toArray(new String[0]);
  }

  /**
   * Fills data from index 0 until length bytes arrive, looping because one read may return fewer.
   * It returns silently at end of stream or on any error, including a length larger than data, so
   * the caller cannot tell a short fill from a full one.
   */
  public static void readFully(InputStream stream, byte[] data, int length) {
    int offset = 0;
    while (offset < length) {
      int remaining = length - offset;
      int bytesRead;
      try {
        bytesRead = stream.read(data, offset, remaining);
        if (bytesRead == -1) {
          return;
        }
      } catch (Throwable throwable) {
        return;
      }
      // For length 10, reads of 6 then 4 move offset from 0 to 6 to 10 and end the loop.
      offset += bytesRead;
      int current = state;
      int step = increment;
      if ((current + step) * current % modulus != expected) {
        state = nextState();
        expected = nextState();
      }
      if ((current + step) * state % modulus != expected) {
        state = 26;
        expected = nextState();
      }
    }
  }
}
