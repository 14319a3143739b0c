package unnamed;

/** The faults the check of an image data folder finds, each in a column of the report. */
public enum FlagHelper {
    LocFileNotFound, LocFileEmpty, IMGFolderNotFound, MissingImages, EmptyImages, NoColoredImages;

    /** The column of the fault in a folder's flags. */
    public int index() {
        return ordinal();
    }
}
