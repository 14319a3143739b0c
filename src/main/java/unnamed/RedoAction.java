package unnamed;

import java.awt.Component;

/** Redoes the last edit undone in the component that has the focus (see {@link UndoAction}). */
public class RedoAction extends UndoAction {
	private static final long serialVersionUID = 1L;

	public RedoAction(final Component owner, final String name, final Component window) {
		super(owner, name);
	}

	@Override
	protected String key() {
		return "redo";
	}
}
