/*
 * Signals a rendering failure, with messages formatted from a three-entry string table. The
 * timeout constructor puts the thread count in its message and keeps the TimeoutException itself
 * as the cause. The two per-thread constructors put the thread id in their message and use the
 * wrapped exception's own cause, which removes one level of wrapping.
 */
package image;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtils;

final class RenderException extends Exception {
  public RenderException(int threadCount, TimeoutException e) {
    super(CollectionUtils.format(strings[1], new Object[] {threadCount}), e);
  }

  public RenderException(int tid, ExecutionException e) {
    super(CollectionUtils.format(strings[0], new Object[] {tid}), e.getCause());
  }

  /**
   * As with the ExecutionException variant, e.getCause() is used here. An exception without a
   * cause therefore produces a RenderException whose cause is null.
   */
  public RenderException(int tid, Exception e) {
    super(CollectionUtils.format(strings[2], new Object[] {tid}), e.getCause());
  }

  private static final String[] strings;

  static {
    // The three templates are decoded from length-prefixed chunks, and each character is XORed
    // with a constant and a seven-step cycling mask.
    String[] decoded = new String[3];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0019';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 77;
            break;
          case 1:
            mask = 100;
            break;
          case 2:
            mask = 110;
            break;
          case 3:
            mask = 117;
            break;
          case 4:
            mask = 110;
            break;
          case 5:
            mask = 3;
            break;
          default:
            mask = 16;
            break;
        }
        chars[index] = (char) (chars[index] ^ (79 ^ mask));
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
}
