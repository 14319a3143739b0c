package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** Shows the date buttons of a booking panel while its period box is set. */
class CheckBoxListener implements ActionListener {
	final BasePanel owner;
	private final JPanel datesPanel;

	CheckBoxListener(final BasePanel owner, final JPanel datesPanel) {
		this.owner = owner;
		this.datesPanel = datesPanel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.checkBox.isSelected()) {
			owner.optionsGroup.add(datesPanel, "wrap");
		} else {
			owner.optionsGroup.remove(datesPanel);
		}
		owner.optionsGroup.revalidate();
		owner.optionsGroup.repaint();
	}
}
