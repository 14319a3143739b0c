package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Makes the coordinate system chosen in the combo box of a trash filter panel the selected one. */
class TrashComboListener implements ActionListener {
	final TrashFilterPanel owner;

	TrashComboListener(final TrashFilterPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object item = owner.comboBox.getSelectedItem();
		final AppContext2 context = App.context();
		if (item instanceof FileItem f && context != null && !f.matches(context.getSelected())) {
			context.setSelected(f);
		}
	}
}
