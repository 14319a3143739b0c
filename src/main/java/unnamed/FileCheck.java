package unnamed;

import java.io.File;

/** The model formats that the import knows by their file extension. */
public enum FileCheck implements FormatHandler {
    MSZ("msz", false, true, false, true),
    MSZ2("msz2", false, true, false, true),
    VSZ("vsz", false, true, false, true),
    OBJ("obj", true, false, true, false),
    RVM("rvm", true, false, false, true);

    private final LicenseFileType type;
    private final boolean primaryAvailable;
    private final boolean customSystem;
    private final boolean needsUnits;
    private final boolean supportsOriginal;

    FileCheck(final String extension, final boolean primaryAvailable, final boolean customSystem,
            final boolean needsUnits, final boolean supportsOriginal) {
        this.type = new LicenseFileType(extension);
        this.primaryAvailable = primaryAvailable;
        this.customSystem = customSystem;
        this.needsUnits = needsUnits;
        this.supportsOriginal = supportsOriginal;
    }

    public boolean matches(final File file) {
        return type.accept(file);
    }

    /** Whether the filter takes the files of this format. */
    public boolean matches(final FileFilter2 filter) {
        return filter.accept(new File("file" + type.getExtension()));
    }

    @Override
    public LicenseFileType getType() {
        return type;
    }

    @Override
    public boolean isPrimaryAvailable() {
        return primaryAvailable;
    }

    @Override
    public boolean usesCustomSystem(final File file) {
        return customSystem;
    }

    @Override
    public boolean needsUnits() {
        return needsUnits;
    }

    @Override
    public boolean supportsOriginal() {
        return supportsOriginal;
    }

    /** OBJ files have y up; the others z. */
    @Override
    public boolean isMirrored() {
        return this == OBJ;
    }
}
