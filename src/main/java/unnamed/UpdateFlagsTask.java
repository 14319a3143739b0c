/*
 * Applies up to three optional flags to a list of items through the entity's repository. Each
 * non-null flag becomes an entry of 1 or 0 in a CompletionCallback, under a key taken from a
 * static table built once when the class loads. Null flags are left out, so updateAll receives
 * only the fields the caller set. The item count is logged afterwards.
 */
package unnamed;

import java.util.List;

class UpdateFlagsTask extends Holder {

    final Entity entity;
    private final Boolean primaryFlag;
    private final Boolean secondaryFlag;
    private final Boolean tertiaryFlag;
    private final List items;

    UpdateFlagsTask(Entity entity, ProgressPanel panel, Boolean primary, Boolean secondary, Boolean tertiary, List items) {
        super(panel);
        this.entity = entity;
        this.primaryFlag = primary;
        this.secondaryFlag = secondary;
        this.tertiaryFlag = tertiary;
        this.items = items;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        CompletionCallback result = new CompletionCallback();
        if (primaryFlag != null) {
            // TRUE maps to 1 and FALSE to 0. For example, primary=false, secondary=null and
            // tertiary=true give two entries, one 0 and one 1.
            result.put(STRINGS[2], Boolean.TRUE.equals(primaryFlag) ? 1 : 0);
        }
        if (secondaryFlag != null) {
            result.put(STRINGS[1], Boolean.TRUE.equals(secondaryFlag) ? 1 : 0);
        }
        if (tertiaryFlag != null) {
            result.put(STRINGS[3], Boolean.TRUE.equals(tertiaryFlag) ? 1 : 0);
        }
        entity.repository.updateAll(items, result);
        // items must not be null, since its size is read for this message.
        Log2.logger.debug(STRINGS[0] + items.size());
        return null;
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        // The first call fills slots from index 0 and returns how many it wrote, so the second
        // call continues at that index.
        int count = unpack("", '*', 40, strings, 0);
        unpack("", '\u0012', 5, strings, count);
        STRINGS = strings;
    }

    // Splits a packed literal into length-prefixed chunks and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Each chunk is cut at its current length, and the character after it gives the next
            // chunk's length. The loop stops once the position reaches the end of the packed text.
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    // Reverses the XOR masking of a single chunk
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 37;
                    break;
            }
            // Each character is XORed with the key combined with a mask chosen by its position
            // modulo 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
