package unnamed;

/** The help button of the entry window. */
class TextCallback extends ActionHandler {
	private static final long serialVersionUID = 1L;

	TextCallback(final EntryEditorFrame owner, final String name) {
		super(owner, name);
	}
}
