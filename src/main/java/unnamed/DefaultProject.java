package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The project that a launch opens: a project folder, or, made without one, the default project in the program's
 * data folder, which works on the files named on the command line.
 */
public class DefaultProject extends Project {
    private static final List<Path> FILES = new ArrayList<>();

    private final Path folder;

    /** The default project; its folder and settings are made when missing. */
    public DefaultProject() {
        this(AppContext.getInstance().getDataPath().resolve("projects").resolve("default"));
        AppSettings3.load(folder, true);
    }

    public DefaultProject(final Path folder) {
        this.folder = folder;
        setTitle(folder.getFileName() == null ? "" : folder.getFileName().toString());
    }

    /** The files named on the command line. */
    public static void setFiles(final List<Path> files) {
        FILES.clear();
        FILES.addAll(files);
    }

    public static List<Path> getFiles() {
        return FILES;
    }

    static boolean hasFiles() {
        return !FILES.isEmpty();
    }

    @Override
    public Path getRootDir() {
        return folder;
    }
}
