package unnamed;

/** The source of a journal entry given as an expression: the entry's value is worked out from its text. */
public class ExpressionSource extends Sources implements OptionItem {

    private final JournalEntry owner;
    private final String expression;

    public ExpressionSource(final JournalEntry owner, final String expression) {
        super(expression);
        this.owner = owner;
        this.expression = expression;
    }

    public JournalEntry getOwner() {
        return owner;
    }

    @Override
    public String name() {
        return expression;
    }

    @Override
    public String toString() {
        return expression;
    }
}
