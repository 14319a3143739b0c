package unnamed;

/** The words that open or join conditions. */
public enum ConditionWord {
    UNDEFINED,
    IF,
    ELSE,
    AND,
    OR;

    public static ConditionWord byName(final String name) {
        for (ConditionWord w : values()) {
            if (w.name().equalsIgnoreCase(name)) {
                return w;
            }
        }
        return UNDEFINED;
    }
}
