package unnamed;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adds a new row of the editor to the list, above the filler that keeps the rows at the top. */
class ListButtonListener implements ActionListener {
	final ScrollListPanel owner;

	ListButtonListener(final ScrollListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		owner.content.add(owner.model.createRow(), c, owner.content.getComponentCount() - 1);
		owner.content.revalidate();
		owner.content.repaint();
	}
}
