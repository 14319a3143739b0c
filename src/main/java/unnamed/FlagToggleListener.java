package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Shows the start and end buttons of a booking while its check box is cleared. */
class FlagToggleListener implements ActionListener {
	final BookingFrame owner;
	private final JPanel panel;

	FlagToggleListener(final BookingFrame owner, final JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			owner.entryPanel.remove(panel);
		} else {
			owner.entryPanel.add(panel, "wrap");
		}
		owner.validate();
		owner.repaint(50L);
	}
}
