package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** The help button of a window: shows the button's help text (its tool tip) in a message box. */
public class ClickAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final transient Component owner;

	public ClickAction(final Component owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final String text = e.getSource() instanceof JComponent c ? c.getToolTipText() : null;
		if (text != null && !text.isEmpty()) {
			JOptionPane.showMessageDialog(owner, text);
		}
	}
}
