/*
 * Sets up the JTattoo Aluminium theme from a Properties table whose keys and values come from the
 * class's string table, installs a look and feel named by another table entry, and then opens the
 * main folder-processing window. If theming fails, the error is logged at debug level and the
 * window still opens. A failure while creating the window is caught by the outer handler and only
 * logged. The static initializer fills the table during class initialization, so it is ready
 * before run reads it.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.util.Properties;

import javax.swing.UIManager;

/** Applies the look and feel and shows the main window. */
class LookAndFeelLauncher implements Runnable {
  private static final String[] s;

  @Override
  public void run() {
    try {
      Properties props = new Properties();
      props.put(s[8], "");
      props.put(s[10], s[6]);
      props.put(s[4], s[1]);
      props.put(s[9], s[1]);
      props.put(s[12], s[3]);
      props.put(s[7], s[5]);
      props.put(s[0], s[2]);

      // Errors here are caught separately so that a theme or look-and-feel failure leaves the
      // current look and feel in place and the window still opens.
      try {
        AluminiumLookAndFeel.setTheme(props);
        UIManager.setLookAndFeel(s[11]);
      } catch (Exception e) {
        Log.logger.debug(Log.stackTrace(e));
      }

      new MainWindow.FolderProcessor().setVisible(true);
    } catch (Exception e) {
      Log.logger.debug(Log.stackTrace(e));
    }
  }

  // Decodes the string table: two encoded blocks of length-prefixed chunks.
  static {
    String[] strings = new String[13];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 13;
    int pos = -1;
    int salt = 95;
    boolean secondBlock = false;

    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 10;
            break;
          case 1:
            key = 26;
            break;
          case 2:
            key = 46;
            break;
          case 3:
            key = 62;
            break;
          case 4:
            key = 60;
            break;
          case 5:
            key = 71;
            break;
          default:
            key = 93;
            break;
        }
        // Each char is XORed with the block's salt combined with one of seven keys, chosen by its
        // position modulo 7; position 9, for example, uses the key from case 2.
        chars[index] = (char) (chars[index] ^ (salt ^ key));
        index++;
      } while (index < chars.length);

      strings[count++] = new String(chars).intern();
      // The char just after a chunk gives the next chunk's length, and the pos++ at the top of the
      // loop steps past it; when the first block runs out, the second block is set up with its own
      // length and salt, and the loop stops after that block.
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = 45;
      pos = -1;
      salt = 18;
      secondBlock = true;
    }

    s = strings;
  }
}
