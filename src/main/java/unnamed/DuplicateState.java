package unnamed;

/** The states of a file row that the duplicate checks set, as {@link Status} codes. */
public enum DuplicateState {
    READY(Status.READY),
    DUPLICATENAME(Status.DUPLICATENAME),
    DUPLICATEPOSITION(Status.DUPLICATEPOSITION);

    private final Status status;

    DuplicateState(final Status status) {
        this.status = status;
    }

    public int getValue() {
        return status.code();
    }
}
