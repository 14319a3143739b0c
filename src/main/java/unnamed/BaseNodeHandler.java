package unnamed;

/** The formats whose node trees the importer renders into a folder, with the kind of their files. */
public enum BaseNodeHandler {
    RVM(FileCheck.RVM);

    private final FileCheck format;

    BaseNodeHandler(final FileCheck format) {
        this.format = format;
    }

    public FileCheck getFormat() {
        return format;
    }
}
