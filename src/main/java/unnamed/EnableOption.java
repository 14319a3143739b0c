package unnamed;

/** Whether an option can be edited, only read, or is not shown. */
public enum EnableOption {
    ENABLED,
    READ_ONLY,
    HIDDEN
}
