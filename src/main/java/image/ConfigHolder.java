/*
 * Holds one shared Worker created during class initialization. The static block fills errorMessage
 * before creating the worker, so the message is ready if starting fails.
 */
package image;

import java.io.IOException;

import unnamed.Log;

class ConfigHolder {
  static final Worker worker;
  private static final String errorMessage;

  private ConfigHolder() {
  }

  /**
   * The worker is configured with the settings' thread count and then started. If start throws
   * OutOfMemoryError or IOException, the error is logged and the same worker is still returned.
   */
  private static Worker createWorker(Environment2 env) {
    Worker result = PathKeyListener.factory.create(env).configure(Settings.getThreadCount());
    try {
      result.start();
    }
    catch (OutOfMemoryError | IOException e) {
      Log.logger.error(errorMessage);
    }
    return result;
  }

  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 55;
          break;
        case 2:
          mask = 120;
          break;
        case 3:
          mask = 88;
          break;
        case 4:
          mask = 64;
          break;
        case 5:
          mask = 44;
          break;
        default:
          mask = 5;
          break;
      }
      // Each character is XORed with a fixed constant combined with a mask that repeats every
      // seven indices.
      chars[index] = (char) (chars[index] ^ (97 ^ mask));
      index++;
    } while (index < chars.length);
    errorMessage = new String(chars).intern();
    worker = createWorker(Environment2.current());
  }
}
