package unnamed;

/** The statements of the rule language. */
public enum Command {
    UNDEFINED(""),
    ALIAS("alias"),
    IMPORT("import"),
    VERSION("version");

    private final String name;

    Command(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Command byName(final String name) {
        for (Command c : values()) {
            if (c != UNDEFINED && c.name.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return UNDEFINED;
    }
}
