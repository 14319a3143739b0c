package unnamed;

import java.awt.Window;

/** The window focus handler of {@link FocusHandler2} under another name: the field that had the focus gets it back. */
class FocusHandler extends FocusHandler2 {

	FocusHandler(final Window owner) {
		super(owner);
	}

	FocusHandler(final Window owner, final Object host) {
		super(owner, host);
	}
}
