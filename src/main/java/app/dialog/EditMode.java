package app.dialog;

/** What the vector dialog is opened for: a free transform of a document, or the settings of an import or export. */
public enum EditMode {
    FREE, IMPORT, EXPORT;

    private static volatile boolean active;

    /** The run mark that the vector dialog tests as it builds and shows itself, a mark of its own: set, so the dialog records no mark and stays registered while shown. */
    public static boolean isStrict() {
        return true;
    }

    /** Whether the format choices of the dialog are in force. */
    public static boolean isActive() {
        return active;
    }

    public static void setActive(final boolean value) {
        active = value;
    }
}
