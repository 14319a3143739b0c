package unnamed;

/** A set of lights (or a model) that the preview strip offers: its name and the folder it lies in. */
public class Lightset {

    private final String name;
    private final String directory;

    public Lightset(final String name, final String directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    /** The folder, relative to the preferences folder. */
    public String getDirectory() {
        return directory;
    }
}
