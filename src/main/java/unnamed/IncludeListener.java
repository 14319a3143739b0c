package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** Shows the row buttons while the include box is set. */
class IncludeListener implements ActionListener {
	final ExtendedDialog owner;
	private final JPanel rowPanel;

	IncludeListener(final ExtendedDialog owner, final JPanel rowPanel) {
		this.owner = owner;
		this.rowPanel = rowPanel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (((javax.swing.AbstractButton) e.getSource()).isSelected()) {
			owner.fieldPanel.add(rowPanel, "wrap");
		} else {
			owner.fieldPanel.remove(rowPanel);
		}
		owner.fieldPanel.revalidate();
		owner.fieldPanel.repaint();
	}
}
