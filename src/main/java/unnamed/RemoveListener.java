package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.function.Consumer;

/** Removes the member chosen from the choices and hands its element to the dialog's handler. */
class RemoveListener implements ActionListener {
	final ExtendedDialog owner;
	private final Consumer<Event> handler;

	RemoveListener(final ExtendedDialog owner, final Consumer<Event> handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final String name = (String) owner.memberCombo.getSelectedItem();
		final Member member = name != null ? owner.membersByName.remove(name) : null;
		if (member == null) {
			return;
		}
		owner.memberCombo.removeItem(name);
		final Section section = owner.account.getSection();
		if (section instanceof Event event) {
			handler.accept(event);
		}
	}
}
