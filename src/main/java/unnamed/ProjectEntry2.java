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

    private boolean favorite;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(final boolean favorite) {
        this.favorite = favorite;
    }

    /** The title shown for the project: its name. */
    public Object getTitle() {
        return name;
    }

    /** What describes the project: its path. */
    public String getDescription() {
        return path == null ? "" : path.toString();
    }

    /** The icon of a project: that of a folder. */
    public javax.swing.Icon getIcon() {
        return javax.swing.UIManager.getIcon("FileView.directoryIcon");
    }

    @Override
    public String toString() {
        return name;
    }
}
