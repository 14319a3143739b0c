package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * The layout of a panel: MigLayout constraints for the layout, the columns and the rows, and the constraints the panel
 * itself is added with.
 */
public class Description extends MigLayout {
    private static final long serialVersionUID = 1L;
    private String constraints = "";

    public Description() {
        super();
    }

    public Description(final String layout, final String columns, final String rows) {
        super(layout, columns, rows);
    }

    public Description withLayout(final String layout) {
        setLayoutConstraints(layout);
        return this;
    }

    public Description columns(final String columns) {
        return withColumns(columns);
    }

    public Description rows(final String rows) {
        return withRows(rows);
    }

    public Description withColumns(final String columns) {
        setColumnConstraints(columns);
        return this;
    }

    public Description withRows(final String rows) {
        setRowConstraints(rows);
        return this;
    }

    /** the constraints for adding the panel to its parent */
    public Description withConstraints(final String value) {
        constraints = value == null ? "" : value;
        return this;
    }

    public String getConstraints() {
        return constraints;
    }

    /** The layout itself, once its constraints are set. */
    public Description build() {
        return this;
    }

    // the same four settings under the names the property panel builders use

    public Description withTitle(final String layout) {
        return withLayout(layout);
    }

    public Description withText(final String columns) {
        return withColumns(columns);
    }

    public Description withIcon(final String rows) {
        return withRows(rows);
    }

    public Description withHint(final String value) {
        return withConstraints(value);
    }
}
