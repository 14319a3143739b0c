/*
 * Menu listener that prints one fixed message from its string table to standard output for each
 * cancel, deselect or select event. It stores the owning DetailFrame, but none of its methods
 * reads it. The table is filled once in the static initializer.
 */
package unnamed;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuLogListener implements MenuListener {
    
    final DetailFrame owner;
    private static final String[] TEXTS;

    // Decodes the string table.
    static {
        // Unlike a two-part table, this one reads a single data string with a fixed key of 47, so
        // the loop ends after its last chunk instead of switching strings.
        final String[] decoded = new String[3];
        int count = 0;
        final String data = "";
        final int dataLength = data.length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                // Worked case: position 3 uses mask 63, so the XOR value is 47 ^ 63 = 16.
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Later chunk lengths come from the character just after each chunk; reaching the end
            // of the data breaks out.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        TEXTS = decoded;
    }
    
    MenuLogListener(final DetailFrame owner) {
        this.owner = owner;
    }

    @Override
    public void menuCanceled(MenuEvent e) {
        // Each event prints a different table entry: cancel entry 2, deselect entry 1, select
        // entry 0.
        System.out.println(TEXTS[2]);
    }

    @Override
    public void menuDeselected(MenuEvent e) {
        System.out.println(TEXTS[1]);
    }

    @Override
    public void menuSelected(MenuEvent e) {
        System.out.println(TEXTS[0]);
    }

}
