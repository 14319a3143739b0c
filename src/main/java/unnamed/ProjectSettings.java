package unnamed;

import java.nio.file.Path;

/** The settings of a project, kept in a properties file in its folder: its name, id, protection and users. */
public class ProjectSettings extends AppSettings3 {
    /** The format of the settings file. */
    public static final String FORMAT = "properties";
    static final String FILE_NAME = "project.properties";

    private final Path path;
    private final String name;
    private final String id;
    private final ProjectSecurity security;
    private final boolean protectedProject;
    private final boolean readProtected;
    private String instanceInfo = "";

    public ProjectSettings(final Path path, final String name, final String id, final ProjectSecurity security,
            final boolean protectedProject, final boolean readProtected) {
        this.path = path;
        this.name = name;
        this.id = id;
        this.security = security;
        this.protectedProject = protectedProject;
        this.readProtected = readProtected;
    }

    /** The project folder. */
    public Path getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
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
