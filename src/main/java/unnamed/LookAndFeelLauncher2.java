/*
 * Installs a themed JTattoo Aluminium look and feel and then opens the main window, and it is
 * meant to run as a Runnable. The theme keys and values, and the class name passed to UIManager,
 * come from a string table that a static initializer fills once when the class loads. If the theme
 * or look and feel step fails, the error is logged at debug level and the window still opens with
 * whatever look and feel Swing already had. A failure while building or showing the window is
 * logged the same way.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.util.Properties;

import javax.swing.UIManager;

class LookAndFeelLauncher2 implements Runnable {

	@Override
	public void run() {
		try {
			// Every key and value comes from the string table by index, so moving an entry in that
			// table changes which theme property gets which value. One key is given an empty
			// value.
			Properties aluminiumProperties = new Properties();
			aluminiumProperties.put(strings[6], "");
			aluminiumProperties.put(strings[11], strings[10]);
			aluminiumProperties.put(strings[3], strings[2]);
			aluminiumProperties.put(strings[1], strings[2]);
			aluminiumProperties.put(strings[12], strings[9]);
			aluminiumProperties.put(strings[4], strings[8]);
			aluminiumProperties.put(strings[5], strings[7]);

			// This inner try keeps a theme failure from stopping the window from being created
			// below.
			try {
				// The theme is set before the look and feel so that its properties are in place
				// when the look and feel named by strings[0] is installed.
				AluminiumLookAndFeel.setTheme(aluminiumProperties);
				UIManager.setLookAndFeel(strings[0]);
			} catch (Exception e) {
				Log2.logger.debug(Log2.formatException(e));
			}

			MainWindow3 mainWindow3 = new MainWindow3();
			mainWindow3.setVisible(true);

		} catch (Exception e) {
			Log2.logger.debug(Log2.formatException(e));
		}
	}
	
    /**
     * Holds 13 entries, which the static block fills in order and run() reads by fixed index.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '-';
        int position = -1;
        int key = 91;
        boolean secondPart = false;
        // Each pass takes chunkLength characters after position and XORs each one with key ^ mask,
        // where mask cycles through seven values by index % 7. It then interns the result into the
        // next free slot of decoded.
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // the first character is decoded before the length is checked
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk gives the length of the next chunk, so position is
            // moved past the chunk before that character is read.
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second packed string
            secondPart = true;
            // The second string has its own starting chunk length and key. When it too runs out,
            // secondPart ends the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0011';
            position = -1;
            key = 62;
        }
        strings = decoded;
    }
}
