package unnamed;

import java.nio.file.Path;

/** An image file waiting to be added to the pictures of a project: the name of its element and its source. */
public class PendingFile {

    /** Where the file lies, and its path relative to the folder that the import starts from. */
    public static class Source {
        private final Path file;
        private final Path root;

        public Source(final Path file, final Path root) {
            this.file = file;
            this.root = root;
        }

        public Path getPath() {
            return file;
        }

        public String getRelativePath() {
            return (root != null && file.startsWith(root) ? root.relativize(file) : file.getFileName()).toString();
        }

        public String getFileName() {
            return file.getFileName().toString();
        }
    }

    public final String name;
    public final Source source;

    public PendingFile(final String name, final Source source) {
        this.name = name;
        this.source = source;
    }
}
