package unnamed;

/** A search condition on one column: the column's value is compared with a text. */
public class Criterion {

    private final String column;
    private final ValueComparison comparison;
    private final String text;
    private final MatchMode mode;

    public Criterion(String column, ValueComparison comparison, String text, MatchMode mode) {
        this.column = column;
        this.comparison = comparison == null ? ValueComparison.CONTAINS : comparison;
        this.text = text;
        this.mode = mode == null ? MatchMode.IGNORE_CASE : mode;
    }

    public static ValueComparison parseValue(String value) {
        return ValueComparison.parse(value);
    }

    public static MatchMode parseRange(String value) {
        return MatchMode.parse(value);
    }

    public String getColumn() {
        return column;
    }

    /** Whether the value of the column meets the condition; a missing value never does. */
    public boolean test(Object value) {
        if (value == null) {
            return false;
        }
        return comparison.test(mode.normalize(value.toString()), mode.normalize(text));
    }
}
