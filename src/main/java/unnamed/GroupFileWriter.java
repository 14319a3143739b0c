package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Writes the elements of a group to a text file of the group's name in a folder: their values, one line each. */
public final class GroupFileWriter {

    static final String EXTENSION = ".txt";

    private GroupFileWriter() {
    }

    /** Writes the group; mode tells how the writing is reported. False when the file could not be written. */
    public static boolean write(final Path folder, final String groupName, final List<Element3> items,
            final CopyMode mode) {
        final Path file = folder.resolve(groupName + EXTENSION);
        try (BufferedWriter out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            for (final Element3 item : items) {
                out.write(String.join("\t", item.getValues()));
                out.newLine();
            }
        } catch (final IOException e) {
            mode.error(file + ": " + e.getMessage());
            return false;
        }
        mode.info(file + ": " + items.size());
        return true;
    }
}
