package unnamed;

/** The common properties of items: name, comment, creator, creation date, label, path and owner. */
public enum PropertyKey2 implements Target {
    NAME,
    COMMENT,
    CREATOR,
    DATE_CREATED,
    LABEL,
    PATH,
    OWNER;

    public Messages getLabel() {
        return new Messages(name().toLowerCase());
    }

    /** how the property is edited: a path with a file chooser, the others as text */
    public ActionType getActionType() {
        return this == PATH ? ActionType.PATH : ActionType.STRING_LOG;
    }
}
