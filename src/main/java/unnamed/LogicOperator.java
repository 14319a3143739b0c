package unnamed;

/** Joins the results of two search criteria. */
public enum LogicOperator {
    L_AND, L_OR;

    public boolean apply(boolean a, boolean b) {
        return this == L_AND ? a && b : a || b;
    }
}
