package unnamed;

/** The comparison operators of the rule language. */
public enum OperatorType {
    UNDEFINED(""),
    EQUALS("is"),
    CONTAINS("contains"),
    IN("in"),
    NOT("not");

    private final String symbol;

    OperatorType(final String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public static OperatorType byName(final String name) {
        for (OperatorType t : values()) {
            if (t != UNDEFINED && (t.symbol.equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name))) {
                return t;
            }
        }
        return UNDEFINED;
    }
}
