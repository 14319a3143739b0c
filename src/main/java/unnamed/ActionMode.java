package unnamed;

/** What an action button does (its action command is the name of the mode); the last two are scan modes of a node. */
public enum ActionMode {
    NONE, ACTIVATE_LICENSE, DEACTIVATE_LICENSE, UHD, SCAN;

    /** The mode named by an action command, NONE for any other command. */
    public static ActionMode fromCommand(final String command) {
        for (final ActionMode mode : values()) {
            if (mode.name().equals(command)) {
                return mode;
            }
        }
        return NONE;
    }
}
