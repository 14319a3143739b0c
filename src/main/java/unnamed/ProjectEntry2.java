package unnamed;

import java.nio.file.Path;

/** A project of the project list: its name and its folder, relative to the projects folder. */
public class ProjectEntry2 {

    private final String name;
    private final Path path;

    public ProjectEntry2(final String name, final Path path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public String toString() {
        return name;
    }
}
