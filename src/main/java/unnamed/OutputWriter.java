package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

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

    /** Writes the records of the folder that the last input check accepted to the target; false when there is none. */
    public static boolean write(final Path target) {
        return InputValidator.input != null && write(InputValidator.input.getPath(), target.toString());
    }

    /** Writes a record (path, size, time of change) for each file below the folder to the target; false on failure. */
    public static boolean write(final String folder, final String target) {
        final Path dir = Paths.get(folder);
        try (OutputWriter out = new OutputWriter(Files.newOutputStream(Paths.get(target)));
                Stream<Path> files = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                out.writeRecord("\t", dir.relativize(p), Files.size(p), Files.getLastModifiedTime(p));
            }
            return !out.checkError();
        } catch (IOException | UncheckedIOException e) {
            Log2.logger.error(e.toString());
            return false;
        }
    }
}
