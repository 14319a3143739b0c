/*
 * Manages placeholder text in the key field of a ServerKeyDialog. On focus gain, the field is
 * cleared only if it holds strings[1], and a DeferredFocusTask is then queued on the event thread.
 * On focus loss, an empty field gets strings[0]. Both strings come from a table built once at
 * class load.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class PlaceholderFocusListener extends FocusAdapter {
    final ServerKeyDialog panel;
    private static final String[] strings;

    static {
        // Decodes the string table
        final String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        // Length of the first segment; each later length comes from the character right after the
        // previous segment.
        int segmentLength = 29;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                // The mask repeats every 7 positions, so positions 3 and 10 both use 40; each mask
                // is XORed with 27 before it is applied to the character.
                switch (pos % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (27 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // If more input remains, the character at the new offset gives the next segment's
            // length, and the increment at the top of the loop skips over it.
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    PlaceholderFocusListener(final ServerKeyDialog panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        if (panel.keyField.getText().equals(strings[1])) {
            panel.keyField.setText("");
        }
        // invokeLater runs the task only after the current focus event has been fully handled, so
        // the field is already cleared by then.
        SwingUtilities.invokeLater(new DeferredFocusTask(this));
    }

    @Override
    public void focusLost(final FocusEvent e) {
        if (panel.keyField.getText().equals("")) {
            panel.keyField.setText(strings[0]);
        }
    }

    /**
     * Returns the dialog the given listener was built for, so code that holds only the listener,
     * such as the task created in focusGained, can reach the dialog.
     */
    static ServerKeyDialog getPanel(final PlaceholderFocusListener placeholderFocusListener) {
        return placeholderFocusListener.panel;
    }
}
