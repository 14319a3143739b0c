package unnamed;

import java.io.File;
import java.util.List;

/** What the user did in a file chooser: whether the choice was approved, and the files chosen. */
public class FileChooserResult {
    private final boolean approved;
    private final List<File> files;

    public FileChooserResult(final boolean approved, final List<File> files) {
        this.approved = approved;
        this.files = List.copyOf(files);
    }

    public boolean isApproved() {
        return approved;
    }

    /** The first file chosen; null without one. */
    public File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    public List<File> getFiles() {
        return files;
    }
}
