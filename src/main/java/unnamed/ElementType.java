package unnamed;

/** The kind of a point of a list: one of the structure, or one that the user made. */
public enum ElementType {
    STRUCTURE, USER_DEFINED
}
