package unnamed;

import javax.swing.table.TableModel;

/** The table of the pages linked in the link window. */
class PageTable2 extends ObjectTable {
	private static final long serialVersionUID = 1L;

	PageTable2(final LinkChooserFrame owner, final TableModel model) {
		super(owner, model);
	}
}
