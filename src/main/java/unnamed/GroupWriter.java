package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Writes the items of a group to a text file of the group's name in a folder, one line of values each. */
public final class GroupWriter {

    static final String EXTENSION = ".txt";

    private GroupWriter() {
    }

    /** Writes the group; mode tells how the writing is reported. False when the file could not be written. */
    public static boolean writeGroup(final Path folder, final String groupName, final List<BranchItem> items,
            final CopyMode mode) {
        final Path file = folder.resolve(groupName + EXTENSION);
        try (BufferedWriter out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            for (final BranchItem item : items) {
                item.writeTo(out);
            }
        } catch (final IOException e) {
            mode.error(file + ": " + e.getMessage());
            return false;
        }
        mode.info(file + ": " + items.size());
        return true;
    }
}
