package unnamed;

/** The help button of the link window. */
class TextAction extends ActionHandler {
	private static final long serialVersionUID = 1L;

	TextAction(final LinkChooserFrame owner, final String name) {
		super(owner, name);
	}
}
