package unnamed;

/** The kind of a journal entry; entries are written and read back by the name of their kind. */
public enum EntryKind {
    NONE
}
