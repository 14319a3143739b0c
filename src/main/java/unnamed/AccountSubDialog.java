package unnamed;

import java.util.function.Consumer;

/**
 * A dialog opened from another one over the same account. The flags choose which of its rows are built, in the
 * order name, amounts, records (all when none are given); a handler, when given, gets the element of the account's
 * section each time the dialog is closed.
 */
@SuppressWarnings("serial")
public class AccountSubDialog extends BaseDialog {

	private final boolean[] parts;
	private final Consumer<Event> handler;

	public AccountSubDialog(BaseDialog owner, String title, MainWindow2 mainWindow, Account account, boolean... parts) {
		this(owner, title, mainWindow, account, null, parts);
	}

	public AccountSubDialog(BaseDialog owner, String title, MainWindow2 mainWindow, Account account,
			Consumer<Event> handler, boolean... parts) {
		super(title, mainWindow, account);
		this.parts = parts;
		this.handler = handler;
		setLocationRelativeTo(owner);
	}

	private boolean shows(int part) {
		return part >= parts.length || parts[part];
	}

	@Override
	protected void buildPanels() {
		if (shows(0)) {
			buildNameRow();
		}
		if (shows(1)) {
			buildAmountRow();
		}
		if (shows(2)) {
			buildTable();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (!visible && isVisible() && handler != null && account != null && account.getSection() instanceof Event e) {
			handler.accept(e);
		}
		super.setVisible(visible);
	}
}
