package unnamed;

/** How serious a message of a job's log is; the tag names the level in the log. */
public enum MessageLevel {
    DEFAULT, INFO, WARN, ERROR;

    public String getTag() {
        return name();
    }

    public int getValue() {
        return ordinal();
    }

    /** The level a tag names (INFO for an unknown tag). */
    public static MessageLevel of(final String tag) {
        for (final MessageLevel l : values()) {
            if (l.name().equalsIgnoreCase(tag)) {
                return l;
            }
        }
        return INFO;
    }
}
