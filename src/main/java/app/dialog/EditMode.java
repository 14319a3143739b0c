package app.dialog;

/** What the vector dialog is opened for: a free transform of a document, or the settings of an import or export. */
public enum EditMode {
    FREE, IMPORT, EXPORT;

    private static volatile boolean active;

    /** A run mark of the dialogs (unset until a step records one). */
    public static boolean isStrict() {
        return unnamed.RuntimeFlags.isFlagSet();
    }

    /** Whether the format choices of the dialog are in force. */
    public static boolean isActive() {
        return active;
    }

    public static void setActive(final boolean value) {
        active = value;
    }
}
