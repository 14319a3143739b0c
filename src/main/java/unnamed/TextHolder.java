package unnamed;

import annotations.NonNull;

import java.util.Objects;

/**
 * Immutable wrapper for a text that must not be null.
 *
 * @param text the non-null text
 */
public record TextHolder(String text) implements Displayable {
    private static final String NULL_MESSAGE;

    static {
        NULL_MESSAGE = decode("");
    }

    /**
     * Create a new text holder.
     *
     * @param text the non-null text
     * @throws NullPointerException if {@code text} is null
     */
    public TextHolder(@NonNull String text) {
        this.text = Objects.requireNonNull(text, NULL_MESSAGE);
    }

    /** XOR-decodes an embedded string with a key that repeats every seven characters. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 25;
                    break;
                case 4:
                    key = 48;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (98 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
