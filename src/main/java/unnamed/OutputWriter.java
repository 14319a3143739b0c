package unnamed;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/** Writes the text of an export to a stream, in UTF-8, one record a line. */
public class OutputWriter extends PrintWriter {
    public OutputWriter(final OutputStream out) {
        super(out, false, StandardCharsets.UTF_8);
    }

    /** writes the values separated by the separator as one line */
    public void writeRecord(final String separator, final Object... values) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : separator).append(values[i] == null ? "" : values[i]);
        }
        println(sb);
    }
}
