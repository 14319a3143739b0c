package unnamed;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/** The constraints of a form's layout: of the whole, its columns and its rows. */
public record ContentLayout(String layout, String columns, String rows) {

	public LayoutManager toLayoutManager() {
		return new MigLayout(layout, columns, rows);
	}
}
