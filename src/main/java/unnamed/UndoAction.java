package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

/** Undoes the last edit of the component that has the focus, through its "undo" action. */
public class UndoAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final transient Component owner;

	public UndoAction(final Component owner, final String name) {
		super(name);
		this.owner = owner;
	}

	/** The key of the action run in the focused component. */
	protected String key() {
		return "undo";
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		final Action a = focus instanceof JComponent c ? c.getActionMap().get(key()) : null;
		if (a != null && a.isEnabled()) {
			a.actionPerformed(new ActionEvent(focus, ActionEvent.ACTION_PERFORMED, key()));
		}
	}
}
