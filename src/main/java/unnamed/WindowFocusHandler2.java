package unnamed;

import java.awt.Window;

/** Gives the focus back to the component that had it when the window is focused again (see {@link FocusListener}). */
class WindowFocusHandler2 extends FocusListener {

	WindowFocusHandler2(final Window owner) {
		super(owner);
	}
}
