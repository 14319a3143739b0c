package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Reads the settings of the project that a launch opens. */
public final class ProjectLoader {
    private ProjectLoader() {
    }

    /** The settings in the project's folder; null when the project has no folder or they cannot be read. */
    public static ProjectSettings load(final Project project, final AppContext app, final EntryCatalog catalog) {
        final Path folder = project instanceof DefaultProject p ? p.projectFolder() : project.getRootDir();
        if (folder == null || !Files.isDirectory(folder)) {
            return null;
        }
        try {
            return new ProjectSettings(folder.resolve(ProjectSettings.FORMAT));
        } catch (final IOException e) {
            Log.logger.error("cannot read the project settings in {}: {}", folder, e.toString());
            return null;
        }
    }
}
