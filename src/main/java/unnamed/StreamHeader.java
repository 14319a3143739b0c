/*
 * Validates a stream's leading integer at construction: one int is read and compared with the
 * expected value, and a mismatch or failed read throws IllegalArgumentException with the path
 * appended. The static block builds the two message prefixes once through decode.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Stream header holding an expected integer.
 *
 * <p>The constructor reads an integer from the stream and validates
 * it against the expected value.</p>
 */
record StreamHeader(int expected, @NonNull StreamReader stream, Path path) implements StreamSource {

    private static final String[] messages;

    static {
        String packed = "";
        int packedLength = packed.length();
        String[] decoded = new String[2];
        int count = 0;
        // The first chunk's length is the char value of a space, 32; each later length is the
        // packed character just before its chunk.
        int chunkLength = ' ';
        int offset = -1;
        // Each chunk is preceded by a character holding its length; the first length is fixed.
        while (true) {
            offset++;
            // The pre-increment skips the length character, so the first chunk spans chars 0 to
            // 31, the next length sits at 32 and the next chunk starts at 33.
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public StreamHeader(int expected, @NonNull StreamReader stream, Path path) {
        boolean flag = RuntimeFlags.enabled();
        try {
            if (Objects.requireNonNull(stream, "").readInt() != expected) {
                throw new IllegalArgumentException(messages[0] + path.toString());
            }
        } catch (IOException e) {
            // A failed read uses the second prefix, so both failures reach the caller as one
            // exception type.
            throw new IllegalArgumentException(messages[1] + path.toString());
        }
        this.expected = expected;
        this.stream = stream;
        this.path = path;
        if (flag) {
            Marker.setMarkers(new Marker[3]);
        }
    }

    @Override
    @NonNull
    public StreamReader stream() {
        return stream;
    }

    /** XOR-decodes an embedded string with a key that repeats every seven characters. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 98;
                    break;
                default:
                    key = 56;
                    break;
            }
            // Each char is XORed with 39 ^ key, so decoding twice restores the input.
            chars[i] = (char) (chars[i] ^ (39 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
