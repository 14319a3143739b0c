package unnamed;

/** Whether a setting is passed on to the children of an entity. */
public enum PropagateMode {
    PROPAGATE
}
