package unnamed;

/** Passes the mouse events of the history table to the dialog (see {@link TableMouseListener}). */
class MouseEventListener extends TableMouseListener {

	MouseEventListener(final ExtendedDialog owner) {
		super(owner);
	}
}
