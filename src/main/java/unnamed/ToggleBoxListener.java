package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Shows the inputs of a row editor while its check box is set. */
class ToggleBoxListener implements ActionListener {
	final RowEditor owner;

	ToggleBoxListener(final RowEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.mainPanel != null) {
			owner.mainPanel.setVisible(((AbstractButton) e.getSource()).isSelected());
			owner.revalidate();
		}
	}
}
