package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

/** A click in the page table makes the rows selected there the selection of the page window. */
class TableClickHandler extends MouseAdapter {
	final PageDialog owner;

	TableClickHandler(final PageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		owner.setSelection(Arrays.stream(owner.table.getSelectedRows()).boxed().toArray());
	}
}
