package unnamed;

import net.miginfocom.swing.MigLayout;

/** Collects the constraints of a MigLayout: the layout's, the columns', the rows' and those of the cells. */
public class LayoutFactory {

    private String layout = "";
    private String columns = "";
    private String rows = "";
    private String constraints = "";

    public LayoutFactory() {
    }

    /** A copy of other. */
    public LayoutFactory(LayoutFactory other) {
        this(other.layout, other.columns, other.rows);
        this.constraints = other.constraints;
    }

    public LayoutFactory(String layout, String columns, String rows) {
        this.layout = layout;
        this.columns = columns;
        this.rows = rows;
    }

    public LayoutFactory layout(String layout) {
        this.layout = layout;
        return this;
    }

    public LayoutFactory columns(String columns) {
        this.columns = columns;
        return this;
    }

    public LayoutFactory rows(String rows) {
        this.rows = rows;
        return this;
    }

    public LayoutFactory layoutConstraints(String layout) {
        return layout(layout);
    }

    public LayoutFactory columnConstraints(String columns) {
        return columns(columns);
    }

    public LayoutFactory rowConstraints(String rows) {
        return rows(rows);
    }

    public LayoutFactory withLayout(String layout) {
        return layout(layout);
    }

    public LayoutFactory withColumns(String columns) {
        return columns(columns);
    }

    public LayoutFactory withRows(String rows) {
        return rows(rows);
    }

    /** The constraints of the cells that are added under this layout. */
    public LayoutFactory withConstraints(String constraints) {
        this.constraints = constraints;
        return this;
    }

    public String getConstraints() {
        return constraints;
    }

    /** Centres the cells in the container (or leaves them where the layout puts them). */
    public void setCentered(final boolean centered) {
        if (centered && !layout.contains("align center")) {
            layout = layout.isEmpty() ? "align center" : layout + ", align center";
        }
    }

    public MigLayout build() {
        return new MigLayout(layout, columns, rows);
    }

    public MigLayout create() {
        return build();
    }
}
