package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Copies what is selected in the component that has the focus to the clipboard. */
public class CopyAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final transient Component owner;

	public CopyAction(final Component owner, final String name) {
		super(name);
		this.owner = owner;
	}

	/** The copy button of the document tool bar: it acts on the bar's view. */
	public CopyAction(final ToolbarPanel2 owner, final String name) {
		this(owner.viewController, name);
	}

	public CopyAction(final Component owner, final String name, final Component window) {
		this(owner, name);
	}

	/** The transfer action (copy, cut or paste) of this button. */
	protected Action transfer() {
		return TransferHandler.getCopyAction();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (focus instanceof JComponent c && c.getTransferHandler() != null) {
			transfer().actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
		}
	}
}
