package unnamed;

/** Names of folders that a setting can hold instead of a path; the folder is put in when the setting is read. */
public enum PathKey {
    PROJECT_PATH;

    /** The placeholder as a setting holds it. */
    public String getValue() {
        return "${" + name() + "}";
    }
}
