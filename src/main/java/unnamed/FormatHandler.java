package unnamed;

import java.io.File;

/** A format of files that the import reads, and what the import dialog offers for it. */
public interface FormatHandler {

    /** The kind of the format's files. */
    LicenseFileType getType();

    /** Whether the model can be mirrored into the primary axes on import. */
    boolean isPrimaryAvailable();

    /** Whether the file places its model in a coordinate system of its own. */
    boolean usesCustomSystem(File file);

    /** Whether the format leaves the unit of its lengths open. */
    boolean needsUnits();

    /** Whether the original file can be kept beside the import. */
    boolean supportsOriginal();

    /** Whether the format's axes are turned against the scene's (its up axis is y, not z). */
    boolean isMirrored();
}
