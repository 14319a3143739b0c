package unnamed;

/** The fields every catalog item has, usable as the source of a setting. */
public enum FieldKind implements SettingItem {
    NAME,
    CREATOR,
    DATE_CREATED
}
