package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the name of the application in a message box. */
public class AboutAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final transient Frame owner;

	public AboutAction(final Frame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		JOptionPane.showMessageDialog(owner, owner.getTitle(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
