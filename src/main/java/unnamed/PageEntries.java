package unnamed;

import java.io.File;

/** Helpers for the page entries read from a page list. */
public final class PageEntries {

    private PageEntries() {
    }

    /** Completes an entry once all its lines are read: what the list left out is taken from the other paths. */
    public static void finish(final PageEntry entry) {
        if (entry.targetPath == null) {
            entry.targetPath = entry.sourcePath;
            entry.targetDir = entry.sourceDir;
        }
        if (entry.name == null && entry.targetPath != null) {
            final String file = new File(entry.targetPath).getName();
            final int dot = file.lastIndexOf('.');
            entry.name = dot > 0 ? file.substring(0, dot) : file;
        }
        if (entry.title == null) {
            entry.title = entry.label != null ? entry.label : entry.name;
        }
    }
}
