package unnamed;

public enum AddResult {
    SUCCESS,
    /** already there */
    SKIP,
    FAIL
}
