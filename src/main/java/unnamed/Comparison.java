package unnamed;

/** A comparison of two rule values, with the operator and whether it is negated. */
public class Comparison {
    public Value left;
    public Value right;
    public OperatorType operator;
    public final boolean not;

    public Comparison(final OperatorType operator, final boolean not) {
        this.operator = operator;
        this.not = not;
    }

    /** the comparison with both sides evaluated for the entity; null when a side is missing */
    public static Comparison resolve(final Comparison comparison, final Entity entity) {
        if (comparison == null || !comparison.isComplete()) {
            return null;
        }
        Comparison resolved = new Comparison(comparison.operator, comparison.not);
        resolved.left = RuleParser.evaluate(comparison.left, entity);
        resolved.right = RuleParser.evaluate(comparison.right, entity);
        return resolved;
    }

    public boolean isComplete() {
        return left != null && right != null && operator != null;
    }

    public void swap() {
        Value v = left;
        left = right;
        right = v;
    }

    public String getLeftText() {
        return String.valueOf(left);
    }

    public String getRightText() {
        return String.valueOf(right);
    }

    public void logResult(final boolean result, final int line) {
        Log.LOGGER.debug(String.format("%d: %s -> %b", line, this, result));
    }

    @Override
    public String toString() {
        return getLeftText() + (not ? " not " : " ") + (operator == null ? "?" : operator.getSymbol()) + " " + getRightText();
    }
}
