package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

/** Shows the date buttons of a record tab in the row after its period box while the box is set. */
class CheckBoxHandler2 implements ActionListener {
	final RecordTab owner;
	private final JPanel datePanel;
	private final AtomicInteger row;

	CheckBoxHandler2(final RecordTab owner, final JPanel datePanel, final AtomicInteger row) {
		this.owner = owner;
		this.datePanel = datePanel;
		this.row = row;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.checkBox.isSelected()) {
			owner.optionsGroup.add(datePanel, "cell 1 " + (row.get() + 1));
		} else {
			owner.optionsGroup.remove(datePanel);
		}
		owner.optionsGroup.revalidate();
		owner.optionsGroup.repaint();
	}
}
