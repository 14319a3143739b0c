/*
 * Supplies the bytes of one slice of a file described by a FileSpec. openStream skips to the range
 * offset, reads the range length into memory and returns those bytes as a ByteArrayInputStream, so
 * the file is already closed when the caller reads. A short skip or a short read raises an
 * exception whose message is formatted from the class's string table. Any failure is logged and
 * null is returned instead of a stream.
 */
package image;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.FileMatcher;
import unnamed.Log;

class FileSliceSource implements StreamSource {
  final FileSpec owner;
  private static final String[] strings;

  static {
    // The data holds chunks: the first chunk's length is the initial chunkLength, and each later
    // length is the character that follows the previous chunk. Every chunk is XORed per character
    // with a constant and a seven-step mask.
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '.';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 19;
            break;
          case 1:
            mask = 51;
            break;
          case 2:
            mask = 51;
            break;
          case 3:
            mask = 83;
            break;
          case 4:
            mask = 36;
            break;
          case 5:
            mask = 58;
            break;
          default:
            mask = 70;
            break;
        }
        chars[index] = (char) (chars[index] ^ (54 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= dataLength) {
        break;
      }
      chunkLength = data.charAt(pos);
    }
    strings = decoded;
  }

  FileSliceSource(FileSpec owner) {
    this.owner = owner;
  }

  @Override
  public FileMatcher getDescriptor() {
    return owner.descriptor;
  }

  @Override @Nullable
  public InputStream openStream() {
    try (FileInputStream inputFile = new FileInputStream(owner.file)) {
      long offsetBytes = inputFile.skip(owner.range.offset());
      if (offsetBytes != owner.range.offset()) {
        throw new Exception(String.format(strings[0], owner.range.offset(), offsetBytes, owner.file));
      }
      byte[] imageBytes = new byte[(int) owner.range.length()];
      // A single read call may return fewer bytes than requested, and such a short count is
      // reported as a failure rather than retried.
      long countRead = inputFile.read(imageBytes);
      if (countRead != owner.range.length()) {
        throw new Exception(String.format(strings[1], owner.range.offset(), owner.range.length(), countRead, owner.file));
      }
      return new ByteArrayInputStream(imageBytes);
    }
    catch(Exception x) {
      Log.logger.error(Log.stackTraceOf(x));
    }
    return null;
  }
}
