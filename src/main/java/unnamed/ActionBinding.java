package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** The action of a frame's help button: shows the frame's help text under the given title. */
class ActionBinding implements ActionListener {

	private final BaseFrame frame;
	private final String title;

	ActionBinding(final BaseFrame frame, final String title) {
		this.frame = frame;
		this.title = title;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		JOptionPane.showMessageDialog(frame, frame.getHelpText(), title, JOptionPane.INFORMATION_MESSAGE);
	}
}
