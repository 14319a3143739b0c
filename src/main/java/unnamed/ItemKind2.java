package unnamed;

/** The kind of a catalog item; items are written and read back by the name of their kind. */
public enum ItemKind2 {
    NONE
}
