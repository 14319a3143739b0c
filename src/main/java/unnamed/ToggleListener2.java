package unnamed;

/** The help button of the note window. */
class ToggleListener2 extends ActionHandler {
	private static final long serialVersionUID = 1L;

	ToggleListener2(final NoteEditorFrame owner, final String name) {
		super(owner, name);
	}
}
