package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

/** Reads the settings of the project that a launch opens; a project met the first time gets an id stored. */
public final class ProjectLoader {
    private ProjectLoader() {
    }

    /** The project's settings; null when the project has no folder or its settings cannot be read. */
    public static ProjectSettings load(final Project project, final AppContext app, final EntryCatalog catalog) {
        if (!(project instanceof DefaultProject p) || !Files.isDirectory(p.projectFolder())) {
            return null;
        }
        final Path folder = p.projectFolder();
        final Path file = folder.resolve(ProjectSettings.FILE_NAME);
        final Properties props = new Properties();
        try {
            if (Files.isRegularFile(file)) {
                try (Reader in = Files.newBufferedReader(file)) {
                    props.load(in);
                }
            }
            if (props.getProperty("id") == null) {
                props.setProperty("id", UUID.randomUUID().toString());
                try (Writer out = Files.newBufferedWriter(file)) {
                    props.store(out, null);
                }
            }
        } catch (final IOException e) {
            Log.logger.error("cannot read the project settings {}: {}", file, e.toString());
            return null;
        }
        final ProjectSecurity security = new ProjectSecurity();
        for (final String user : props.getProperty("users", "").split(",")) {
            if (!user.isBlank()) {
                security.allow(user.trim());
            }
        }
        for (final String drive : props.getProperty("drives", "").split(",")) {
            if (!drive.isBlank()) {
                security.getDrives().add(drive.trim());
            }
        }
        final Path name = folder.getFileName();
        return new ProjectSettings(folder, props.getProperty("name", name == null ? folder.toString() : name.toString()),
                props.getProperty("id"), security, Boolean.parseBoolean(props.getProperty("protected")),
                Boolean.parseBoolean(props.getProperty("readProtected")));
    }
}
