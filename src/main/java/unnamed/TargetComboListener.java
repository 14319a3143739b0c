package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Offers the members of the account chosen as target. */
class TargetComboListener implements ActionListener {
	final ExtendedDialog owner;

	TargetComboListener(final ExtendedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Account target = owner.itemsByName.get((String) owner.targetCombo.getSelectedItem());
		final Section section = target != null ? target.getSection() : null;
		owner.targetMembersByName.clear();
		final javax.swing.DefaultComboBoxModel<String> model = new javax.swing.DefaultComboBoxModel<>();
		if (section != null && section.getMembers() != null) {
			for (final Member m : section.getMembers()) {
				owner.targetMembersByName.put(m.getMemberName(), m);
				model.addElement(m.getMemberName());
			}
		}
		if (owner.targetMemberCombo != null) {
			owner.targetMemberCombo.setModel(model);
		}
	}
}
