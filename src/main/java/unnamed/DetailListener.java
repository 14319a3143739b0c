package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.function.Consumer;

/** Hands the element of the account's section to the dialog's handler. */
class DetailListener implements ActionListener {
	final ExtendedDialog owner;
	private final Consumer<Event> handler;
	private final Event item;

	DetailListener(final ExtendedDialog owner, final Consumer<Event> handler, final Event item) {
		this.owner = owner;
		this.handler = handler;
		this.item = item;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		handler.accept(item);
	}
}
