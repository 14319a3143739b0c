package unnamed;

/** Where a coordinate system comes from. */
public enum SystemType {
    /** The project's own system. */
    PROJECT,
    /** A system read with a file. */
    FILE,
    /** A system the user defined. */
    USER_DEFINED
}
