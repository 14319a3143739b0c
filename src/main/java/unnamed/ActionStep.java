/*
 * Wraps a two-argument action with an error code and a label so that any exception it throws is
 * logged and turned into a null result rather than propagated. The static block fills the
 * three-entry message table once, at class load, before any apply call can use it.
 */
package unnamed;

import java.util.function.BiFunction;

class ActionStep {
    private final int errorCode;
    final String label;
    private final BiFunction<ExportRequest, Attachment, BranchItem> action;
    private static final String[] messages;

    ActionStep(int errorCode, String label, BiFunction<ExportRequest, Attachment, BranchItem> action) {
        this.errorCode = errorCode;
        this.label = label;
        this.action = action;
    }

    /**
     * A null return means either the action failed or the action itself returned null, so callers
     * cannot tell the two apart.
     */
    public BranchItem apply(ExportRequest arg, Attachment ctx) {
        try {
            return this.action.apply(arg, ctx);
        } catch (Exception e) {
            // Reads entries 0 to 2, which matches the three slots the static block allocates.
            Log.logger.warn(messages[0] + this.errorCode + messages[1] + this.label + messages[2]);
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    // Decodes the string table: length-prefixed chunks, each character XORed with a key and a seven-step mask
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '"';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so index 9 uses the same mask as index
                // 2: 9 % 7 = 2 gives 9, and 33 ^ 9 = 40.
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (33 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after each chunk holds the next chunk's length, and the loop stops
            // once the position passes the end of the text.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
