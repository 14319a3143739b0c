package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The project that a launch opens: a project folder, or, made without one, the default project in the program's
 * data folder, which works on the files named on the command line.
 */
public class DefaultProject extends Project {
    private static final List<String> FILES = new ArrayList<>();

    private final Path folder;

    public DefaultProject() {
        this(AppContext.getInstance().getDataPath().resolve("projects").resolve("default"));
        folder.toFile().mkdirs();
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
