package unnamed;

/** The help button of the booking window. */
class ActionHandler2 extends ActionHandler {
	private static final long serialVersionUID = 1L;

	ActionHandler2(final BookingFrame owner, final String name) {
		super(owner, name);
	}
}
