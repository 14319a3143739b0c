package unnamed;

import java.awt.Window;

/** Gives the focus back to the field that had it when an editor window of a host is focused again. */
class FocusHandler2 extends FocusListener {
	final Object host;

	FocusHandler2(final Window owner) {
		this(owner, null);
	}

	FocusHandler2(final Window owner, final Object host) {
		super(owner);
		this.host = host;
	}
}
