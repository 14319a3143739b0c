/*
 * Closes a ColorBand window when the mouse leaves it, unless its source is still active and flags
 * are present. A table of two debug log messages is built once at class load.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HideOnExitListener extends MouseAdapter {
    final ColorBand owner;
    private static final String[] strings;

    static {
        // Decodes the string table
        final String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        // Length of the first segment; each later segment's length is read from the character just
        // after the previous segment.
        int segmentLength = 18;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                // The mask depends on the character's position modulo 7, so position 9 uses the
                // same mask as position 2; each mask is XORed with 118 before it is applied.
                switch (pos % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (118 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Ends when the offset passes the end of the input; otherwise the character at the
            // offset gives the next segment's length, and the increment at the top of the loop
            // steps past it.
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    HideOnExitListener(final ColorBand owner) {
        this.owner = owner;
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // Flags are read before the check so that a non-null result can keep the window open.
        final int[] flags = FlagStore.getFlags();
        // If the source is still active, the second message is logged, and the method returns only
        // when flags were also found; otherwise control falls through and the window closes.
        if (ColorBand.isStillActive(this.owner.source)) {
            Log.logger.debug(strings[1]);
            if (flags != null) {
                return;
            }
        }
        Log.logger.debug(strings[0]);
        this.owner.setVisible(false);
        this.owner.dispose();
    }
}
