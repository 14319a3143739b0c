package unnamed;

/** What a property row does, or which path of an entity is asked for. */
public enum ActionKind {
    SHOWNAME,
    LOCALIZE,
    FOLLOW_LINK,
    REMOVE,
    PATH_NAME,
    PATH_TYPE
}
