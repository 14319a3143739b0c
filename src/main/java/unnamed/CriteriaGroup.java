package unnamed;

import java.util.function.Function;

/** A chain of search criteria joined by logic operators and read from left to right. */
public class CriteriaGroup {

    private final Criterion criterion;
    private CriteriaGroup next;
    private LogicOperator operator;

    public CriteriaGroup(Criterion criterion) {
        this.criterion = criterion;
    }

    /** Joins the group after this one; this one must be the last of its chain. */
    public void append(CriteriaGroup group, LogicOperator operator) {
        this.next = group;
        this.operator = operator;
    }

    /** Whether a row meets the chain; the function gives the value of a column of the row. */
    public boolean test(Function<String, Object> row) {
        boolean result = criterion.test(row.apply(criterion.getColumn()));
        for (CriteriaGroup g = this; g.next != null; g = g.next) {
            result = g.operator.apply(result, g.next.criterion.test(row.apply(g.next.criterion.getColumn())));
        }
        return result;
    }
}
