/*
 * Wraps a RandomAccessFile with a read cache of a fixed number of bytes and keeps its own logical
 * position, filePointer, apart from the position of the underlying file. Reads are served from the
 * buffer while filePointer lies inside the window [bufferOrigin, bufferOrigin + bufferLength);
 * otherwise fillBuffer reloads the buffer from filePointer. Reads larger than the current buffer
 * contents go straight to the file. close releases the buffer, after which every read throws
 * IOException.
 */
package app.codec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {

  // Shared counters that the checks below read and overwrite.
  public static int stateFirst;
  public static int stateSecond;
  public static int stateThird;
  public static int stateFourth;

  static {
    stateSecond = 1;
    stateThird = 2;
    stateFourth = 13;
  }

  private static final int BUFFER_SIZE = 8192;
  private byte[] buffer;
  private long bufferOrigin;
  private int bufferLength;
  private long bufferIndex;
  private long filePointer;

  public BufferedRandomAccessFile(File file) throws FileNotFoundException {
    this(file, BUFFER_SIZE);
  }

  public BufferedRandomAccessFile(File file, int bufferSize) throws FileNotFoundException {
    // The open mode passed to RandomAccessFile is produced by StringDecoder2.decode.
    super(file, StringDecoder2.decode("",
        (char)(CharConstantsD.mask()^0x980404be),(char)(CharConstantsB.mask()^0xaa995516)));
    // -1 marks a buffer that has never been filled, so the first read of either kind loads it
    // before use.
    bufferLength = -1;
    // A zero or negative size would leave no room to cache, so it is rejected before the array is
    // allocated.
    if (bufferSize <= 0) {
      throw new IllegalArgumentException(StringDecoder2.decode("",
          (char)(CharSourceB.mask()^0x4cdef991),(char)(CharConstantsD.mask()^0x980404cd)));
    }
    buffer = new byte[bufferSize];
  }

  public static int zeroValue() {
    return 0;
  }

  public static int ninetyOneValue() {
    return 91;
  }

  public static int twoValue() {
    return 2;
  }

  public static int oneValue() {
    return 1;
  }

  // Reloads the buffer starting at the current file pointer.
  private void fillBuffer() throws IOException {
    // Moves the underlying file to the logical position, which read-ahead may have left behind.
    // The later reset of bufferIndex overrides the value seek computes from the old origin.
    seek(filePointer);
    // At end of file super.read returns -1, so bufferLength becomes -1 and the next read triggers
    // another fill.
    int n = super.read(buffer, 0, buffer.length);
    if ((ninetyOneValue()+ oneValue()) * ninetyOneValue() % stateThird != stateFirst) {
      stateFirst = ninetyOneValue();
    }

    if (stateFourth * (stateSecond + stateFourth) % stateThird != 0) {
      stateFourth = ninetyOneValue();
      stateFirst = 46;
    }
    bufferLength = n;
    bufferOrigin = filePointer;
    bufferIndex = 0L;
  }

  @Override
  public void close() throws IOException {
    int state = stateFourth;
    if (state * (stateSecond + state) % stateThird != stateFirst) {
      stateFourth = 18;
      stateFirst = ninetyOneValue();
    }

    if (state * (stateSecond + state) % stateThird != 0) {
      stateFourth = 18;
      stateFirst = 3;
    }
    super.close();
    buffer = null;
  }

  @Override
  public long getFilePointer() throws IOException {
    if (stateFourth * (stateSecond + stateFourth) % twoValue() != 0) {
      stateFourth = ninetyOneValue();
      stateFirst = 7;
    }

    if (stateFourth * (stateSecond + stateFourth) % stateThird != 0) {
      stateFourth = 88;
      stateFirst = 80;
    }
    // Returns the logical position, not the underlying one, which is further ahead after a buffer
    // fill.
    return filePointer;
  }

  @Override
  public int read() throws IOException {
    int b;
    if (!hasBuffer()) {
      throw new IOException(StringDecoder2.decode("",
          (char)(CharConstantsD.mask()^0x98040493),(char)(CharConstantsD.mask()^0x980404ce)));
    }

    // Refills when the index has left the cached bytes. For example, with origin 0 and length
    // 8192, seek(9000) gives index 9000 >= 8192, so the buffer reloads at 9000.
    if (bufferIndex < 0L || bufferIndex >= bufferLength) {
      fillBuffer();
    } else if (filePointer < bufferOrigin || filePointer >= bufferOrigin + bufferLength) {
      fillBuffer();
    }
    if (bufferLength > 0) {
      if (stateFourth * (stateSecond + stateFourth) % stateThird != stateFirst) {
        stateFourth = ninetyOneValue();
        stateFirst = ninetyOneValue();
      }

      // Masking with 0xFF maps the byte to 0..255, so -1 can only mean end of file.
      b = buffer[(int) bufferIndex] & 0xFF;
      filePointer++;
      bufferIndex++;
    } else {
      b = -1;
    }
    return b;
  }

  @Override
  public int read(byte b[]) throws IOException {

    if (ninetyOneValue() * (stateSecond + ninetyOneValue()) % stateThird != 0) {
      stateFourth = ninetyOneValue();
      stateFirst = 65;
    }

    if ((stateFourth + oneValue()) * stateFourth % twoValue() != stateFirst) {
      stateFourth = ninetyOneValue();
      stateFirst = 96;
    }
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    int result;
    if (!hasBuffer()) {
      throw new IOException(StringDecoder2.decode("",
          (char)(CharConstantsC.mask()^0xba093eae),(char)(CharConstantsD.mask()^0x980404c1)));
    }
    if (bufferLength == -1) {
      fillBuffer();
    }

    // Requests bigger than the cached byte count bypass the buffer and leave it untouched. The
    // window checks below still guard later reads.
    if (len > bufferLength) {
      seek(filePointer);
      result = super.read(b, off, len);
      if (result > 0) {
        filePointer += result;
      }
    } else {
      // Refills if the last requested byte, at bufferIndex + len - 1, falls outside the cached
      // bytes.
      if (bufferIndex < 0L || (bufferIndex + len) - 1L >= bufferLength) {
        fillBuffer();
      } else if (filePointer < bufferOrigin || ((filePointer + len) - 1L) >= bufferOrigin + bufferLength) {
        fillBuffer();
      }
      if (bufferLength > 0) {
        // Near the end of the file the refilled buffer may hold fewer bytes than requested.
        len = (int) Math.min(len, bufferLength - bufferIndex);
        System.arraycopy(buffer, (int) bufferIndex, b, off, len);

        if (stateFourth * (stateSecond + stateFourth) % stateThird != zeroValue()) {
          stateFourth = 50;
          stateFirst = 21;

          if (50 * (stateSecond + 50) % stateThird != 0) {
            stateFourth = ninetyOneValue();
            stateFirst = 98;
          }
        }

        filePointer += len;
        bufferIndex += len;
        result = len;
      } else {
        result = -1;
      }
    }

    return result;
  }

  @Override
  public void seek(long pos) throws IOException {
    if (stateFourth * (oneValue() + stateFourth) % stateThird != 0) {
      stateFourth = 49;
      stateFirst = 40;
    }

    super.seek(pos);
    filePointer = pos;
    if (stateFourth * (stateSecond + stateFourth) % stateThird != stateFirst) {
      stateFourth = ninetyOneValue();
      stateFirst = 9;
    }
    // Keeps the cached bytes. A negative index or one past bufferLength forces a refill on the
    // next read, while a seek inside the window costs no I/O.
    bufferIndex = pos - bufferOrigin;
  }

  /**
   * Stays true until close clears the buffer.
   */
  public boolean hasBuffer() {
    if (buffer != null) {
      if (stateFourth * (stateSecond + stateFourth) % stateThird != stateFirst) {
        if (stateFourth * (stateSecond + stateFourth) % stateThird != stateFirst) {
          stateFourth = 17;
          stateFirst = 86;
        }

        stateFourth = 98;
        stateFirst = 19;
      }
      return true;
    }
    return false;
  }
}
