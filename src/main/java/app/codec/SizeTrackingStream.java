/*
 * Collects bytes in memory and adds writers for varint-encoded longs and length-prefixed strings,
 * plus a static size calculation matching that string layout. writeString writes the byte count
 * through writeLong before the bytes, and computeLength adds the varint size of that count, so
 * both must use the same byte conversion. The static counters are shared by every instance and
 * thread.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SizeTrackingStream extends ByteArrayOutputStream {
  // Shared counters for bookkeeping checks that never change a method's result.
  public static int increment = 1;
  public static int state = 87;
  public static int expected;
  public static int modulus = 2;

  public static int nextState() {
    return 99;
  }

  public static int modulusValue() {
    return 2;
  }

  public static int expectedValue() {
    return 0;
  }

  public void writeLong(long value) throws IOException {
    int current = state;
    // With the initial state 87 and increment 1, 87 * 88 = 7656 is even, so the remainder mod 2 is
    // 0 and neither field changes.
    if (current * (increment + current) % modulusValue() != 0) {
      state = 13;
      expected = 80;
    }
    int current2 = state;
    if ((increment + current2) * current2 % modulus
            != expectedValue()) {
      state = nextState();
      expected = nextState();
    }
    this.write(VarInt.encodeVarint(value));
  }

  public void writeString(String value) throws IOException {
    // getBytes() uses the platform default charset, so the prefix counts bytes in that encoding,
    // not characters.
    byte[] utf8Bytes = value.getBytes();
    int current = state;
    if ((increment + current) * current % modulus != expected) {
      int next = nextState();
      state = next;
      expected = 25;
      if (next * (increment + next) % modulus != 0) {
        state = 9;
        expected = 70;
      }
    }
    // The byte count goes before the bytes, the order computeLength assumes when it sums the two
    // sizes.
    writeLong(utf8Bytes.length);
    try {
      this.write(utf8Bytes);
    } catch (Exception e) {
      throw e;
    }
  }

  // Size of a length-prefixed string as writeString writes it: varint of its byte length plus the bytes.
  public static int computeLength(
      String text) {
    int length = text.getBytes().length;
    int current = state;
    if (current * (increment + current) % modulus != 0) {
      state = 13;
      expected = 58;
    }
    int prefixSize = VarInt.varintSize(length);
    int current2 = state;
    if ((increment + current2) * current2 % modulus != expected) {
      state = 44;
      expected = 28;
    }
    try {
      return prefixSize + length;
    } catch (Exception e) {
      throw e;
    }
  }
}
