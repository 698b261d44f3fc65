/*
 * Encodes bytes as Ascii85 text on the wrapped stream. The first write emits the "<~" header, and
 * every four bytes are packed big-endian into one int. Each group is written as five characters,
 * or as a single 'z' when all four bytes are zero, or as a single 'y' for the space-compression
 * value. flush writes any partial group and the "~>" trailer, then resets, so a later write opens
 * a new block. writeUnencoded passes bytes straight through and leaves the group state untouched.
 */
package ar.com.beldelix;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Ascii85OutputStream
 */
public class Ascii85OutputStream extends FilterOutputStream {
  /**
   * Set by the first write after construction or after a flush, and cleared by flush, so the next
   * write emits a fresh header.
   */
  private boolean headerWritten;
  private int column;
  /**
   * Counts the bytes already packed into pendingTuple; it is 0 to 3 between calls.
   */
  private int tupleCount;
  private int pendingTuple;
  private int lineWidth = 72;
  private boolean spaceCompression;

  public Ascii85OutputStream(OutputStream out) {
    super(out);
  }

  public Ascii85OutputStream(OutputStream out, boolean spaceCompression) {
    this(out);
    this.spaceCompression = spaceCompression;
  }

  public Ascii85OutputStream(OutputStream out, int lineLength, boolean spaceCompression) {
    this(out);
    lineWidth = lineLength;
    this.spaceCompression = spaceCompression;
  }

  private void writeHeader() throws IOException {
    out.write('<');
    out.write('~');
    column = 2;
    headerWritten = true;
  }

  @Override
  public void write(int b) throws IOException {
    if (!headerWritten) {
      writeHeader();
    }
    // The post-increment leaves tupleCount at 4 when the fourth byte arrives, so encodeTuple gets
    // n = 4 and writes five characters.
    switch (tupleCount++) {
      case 0:
        pendingTuple |= ((b & 255) << 24);
        break;
      case 1:
        pendingTuple |= ((b & 255) << 16);
        break;
      case 2:
        pendingTuple |= ((b & 255) << 8);
        break;
      case 3:
        pendingTuple |= (b & 255);

        if (pendingTuple == 0) {
          out.write('z');
          if (column++ >= lineWidth) {
            column = 0;
          }
        } else if (spaceCompression && (pendingTuple == 538976288)) {
          out.write('y');
          if (column++ >= lineWidth) {
            column = 0;
          }
        } else {
          encodeTuple(pendingTuple, tupleCount);
        }

        pendingTuple = 0;
        tupleCount = 0;
    }
  }

  /**
   * Same as above method to provide writing of unencoded data.
   * 
   * @param b
   * @throws IOException
   */
  public void writeUnencoded(int b) throws IOException {
    super.write(b);
  }

  /**
   * To provide writing of unencoded data
   * 
   * @param data
   * @throws IOException
   */
  public void writeUnencoded(byte[] data) throws IOException {
    writeUnencoded(data, 0, data.length);
  }

  /**
   * To provide writing of unencoded data
   * 
   * @param data
   * @param startIndex
   * @param endIndex number of bytes to write
   * @throws IOException
   */
  public void writeUnencoded(byte[] data, int startIndex, int endIndex) throws IOException {
    for (int index = 0; index < endIndex; ++index) {
      writeUnencoded(data[startIndex + index]);
    }
  }

  private void encodeTuple(int tuple, int n) throws IOException {
    int i = 5;

    byte[] buf = new byte[5];
    short bufPos = 0;

    // Masking into a long reads the tuple as unsigned, so groups whose first byte is 128 or more
    // still give non-negative digits; e.g. bytes 0,0,0,1 give the digits 1,0,0,0,0 least
    // significant first, written in reverse as four '!' then '"'.
    long b = 0L | tuple & 0xFFFFFFFFL;
    do {
      buf[bufPos++] = (byte) (int) (b % 85L);
      b /= 85L;
    } while (--i > 0);

    i = n;
    do {
      out.write(buf[--bufPos] + '!');

      if (column++ >= lineWidth) {
        column = 0;
      }
    } while (i-- > 0);
  }

  @Override
  public void flush() throws IOException {
    if (headerWritten) {
      // A partial group of k bytes has zeros in its low bytes and is written as k+1 characters, so
      // one pending byte gives two characters.
      if (tupleCount > 0) {
        encodeTuple(pendingTuple, tupleCount);
      }

      out.write('~');
      out.write('>');

      headerWritten = false;
      tupleCount = 0;
      pendingTuple = 0;
    }
    super.flush();
  }
}
