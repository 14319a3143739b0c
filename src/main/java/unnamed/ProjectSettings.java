package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

/**
 * The settings of a project as the launcher checks them: those of {@link AppSettings3}, an id given on first
 * reading, the protection, the users who may open the project (all while none is named) and the drives it may use.
 */
public class ProjectSettings extends AppSettings3 {
    private final ProjectSecurity security = new ProjectSecurity();
    private final boolean protectedProject;
    private final boolean readProtected;
    private String instanceInfo = "";

    /** Reads the settings file; a missing file, or one without an id, is written with a new id. */
    public ProjectSettings(final Path file) throws IOException {
        super(withId(file));
        final Properties props = read(file);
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
        protectedProject = Boolean.parseBoolean(props.getProperty("protected"));
        readProtected = Boolean.parseBoolean(props.getProperty("readProtected"));
    }

    private static Properties read(final Path file) throws IOException {
        final Properties props = new Properties();
        if (Files.isRegularFile(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                props.load(in);
            }
        }
        return props;
    }

    private static Path withId(final Path file) throws IOException {
        final Properties props = read(file);
        if (props.getProperty("id") == null) {
            props.setProperty("id", UUID.randomUUID().toString());
            try (Writer out = Files.newBufferedWriter(file)) {
                props.store(out, null);
            }
        }
        return file;
    }

    public ProjectSecurity getSecurity() {
        return security;
    }

    /** True when opening the project needs the licence to read protected projects. */
    public boolean isProtected() {
        return protectedProject;
    }

    public boolean isReadProtected() {
        return readProtected;
    }

    public String getInstanceInfo() {
        return instanceInfo;
    }

    /** Where the running program stands, as its instance entry tells. */
    public void setInstanceInfo(final String info) {
        instanceInfo = info;
    }
}
