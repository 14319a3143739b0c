package unnamed;

/** The state of a job, a report or an entry; {@link #code()} is the number under which entries store it. */
public enum Status {
    PENDING, READY, ONGOING, DONE_SUCCESS, DONE_FAIL, ABORT, DUPLICATENAME, DUPLICATEPOSITION;

    public int code() {
        return ordinal();
    }
}
