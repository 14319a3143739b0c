package unnamed;

/** Kinds of files the program finds beside the ones it reads, known by their extension. */
public enum FileType {
    PNG("png"),
    JPG("jpg"),
    /** The attribute file that goes with a model file of the same base name. */
    UNIT_RATIO("att");

    private final String extension;

    FileType(final String extension) {
        this.extension = extension;
    }

    /** @return the extension with its dot, e.g. ".png" */
    public String getExtension() {
        return "." + extension;
    }
}
