package unnamed;

/**
 * The MigLayout constraints of a group of rows in a property panel (see {@link LayoutFactory}): title stands for
 * the layout's constraints, tooltip for the columns', icon for the rows' and help for those of the cells.
 */
public class IconSpec extends LayoutFactory {

	public IconSpec() {
	}

	public IconSpec(final String layout, final String columns, final String rows) {
		super(layout, columns, rows);
	}

	public IconSpec(final IconSpec other) {
		super(other);
	}

	public IconSpec withTitle(final String layout) {
		withLayout(layout);
		return this;
	}

	public IconSpec withTooltip(final String columns) {
		withColumns(columns);
		return this;
	}

	public IconSpec withIcon(final String rows) {
		withRows(rows);
		return this;
	}

	public IconSpec withHelp(final String constraints) {
		withConstraints(constraints);
		return this;
	}

	/** @return a copy whose cells take the given constraints */
	public IconSpec derive(final String constraints) {
		return new IconSpec(this).withHelp(constraints);
	}
}
