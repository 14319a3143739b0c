package unnamed;

/** Gives the focus back to the field that had it when the entry window is focused again. */
class WindowView extends FocusHandler2 {

	WindowView(final EntryEditorFrame owner, final Workspace2 workspace) {
		super(owner, workspace);
	}
}
