package unnamed;

import java.nio.file.Path;

/** Reads the settings of the project that a launch opens. */
public final class ProjectLoader {
    private ProjectLoader() {
    }

    /** The settings in the project's folder; null when it has no folder or the folder holds no project settings. */
    public static ProjectSettings load(final Project project, final AppContext app, final EntryCatalog catalog) {
        final Path folder = project.getRootDir();
        return folder == null ? null : (ProjectSettings) AppSettings3.load(folder, false);
    }
}
