package unnamed;

/** Passes the mouse events of the route table to its window. */
class MouseHandler2 extends TableMouseListener {

	MouseHandler2(final TableFrame owner) {
		super(owner);
	}
}
