package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Renders the remaining bytes of a buffer as text or as a hex dump, without moving its position. */
public final class BufferFormatter {
    private BufferFormatter() {
    }

    public static String format(final ByteBuffer buffer, final boolean hex) {
        final ByteBuffer b = buffer.duplicate();
        final byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        if (!hex) {
            final StringBuilder sb = new StringBuilder();
            for (char c : new String(bytes, StandardCharsets.UTF_8).toCharArray()) {
                sb.append(c == '\n' || c == '\t' || c >= ' ' ? c : '.');
            }
            return sb.toString();
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
                sb.append(i == 0 ? "" : "\n").append(String.format("%08x ", i));
            }
            sb.append(String.format(" %02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
