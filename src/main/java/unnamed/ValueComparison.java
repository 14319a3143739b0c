package unnamed;

/** How a search criterion compares the value of a column with the searched text. */
public enum ValueComparison {
    CONTAINS, EQUALS, STARTS_WITH, ENDS_WITH;

    /** The comparison of that name (any case); CONTAINS for an unknown name. */
    public static ValueComparison parse(String name) {
        for (ValueComparison c : values()) {
            if (c.name().equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        return CONTAINS;
    }

    public boolean test(String value, String text) {
        return switch (this) {
            case CONTAINS -> value.contains(text);
            case EQUALS -> value.equals(text);
            case STARTS_WITH -> value.startsWith(text);
            case ENDS_WITH -> value.endsWith(text);
        };
    }
}
