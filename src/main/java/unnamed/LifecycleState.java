package unnamed;

/** The stages in the life of a part of the program, in their order. */
public enum LifecycleState {
    CREATED, INITIALIZED, STARTED, STOPPED
}
