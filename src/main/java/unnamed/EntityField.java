package unnamed;

/** The fields that every entity has, usable where an option is asked for. */
public enum EntityField implements OptionItem {
    NAME,
    CREATOR,
    DATE_CREATED,
    TYPE_MS
}
