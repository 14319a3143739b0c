package unnamed;

/** The stages in the life of a part of the program, in their order. */
public enum LifecycleState {
    CREATED, INITIALIZED, STARTED, STOPPED;

    /** Whether the part has come to that stage: it is at it or past it. */
    public boolean is(final LifecycleState stage) {
        return hasReached(stage);
    }

    /** Whether this stage is that one or a later one. */
    public boolean hasReached(final LifecycleState stage) {
        return ordinal() >= stage.ordinal();
    }
}
