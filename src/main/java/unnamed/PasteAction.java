package unnamed;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.TransferHandler;

/** Pastes the clipboard into the component that has the focus (see {@link CopyAction}). */
public class PasteAction extends CopyAction {
	private static final long serialVersionUID = 1L;

	public PasteAction(final Component owner, final String name) {
		super(owner, name);
	}

	/** The paste button of the document tool bar: it acts on the bar's view. */
	public PasteAction(final ToolbarPanel2 owner, final String name) {
		this(owner.viewController, name);
	}

	public PasteAction(final Component owner, final String name, final Component window) {
		super(owner, name);
	}

	@Override
	protected Action transfer() {
		return TransferHandler.getPasteAction();
	}
}
