package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The project that a launch opens: a project folder, or, made without one, the working folder with the files
 * named on the command line.
 */
public class DefaultProject extends Project {
    private static final List<String> FILES = new ArrayList<>();

    private final Path folder;

    public DefaultProject() {
        this(Paths.get("").toAbsolutePath());
    }

    public DefaultProject(final Path folder) {
        this.folder = folder;
    }

    /** The files named on the command line. */
    public static void setFiles(final List<String> files) {
        FILES.clear();
        FILES.addAll(files);
    }

    public static List<String> getFiles() {
        return FILES;
    }

    static boolean hasFiles() {
        return !FILES.isEmpty();
    }

    public Path projectFolder() {
        return folder;
    }
}
