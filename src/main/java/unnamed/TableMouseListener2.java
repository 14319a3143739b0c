package unnamed;

/** Passes the mouse events of the sequence table to its window (see {@link TableMouseListener}). */
class TableMouseListener2 extends TableMouseListener {

	TableMouseListener2(final Layouts owner) {
		super(owner);
	}
}
