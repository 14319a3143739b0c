package unnamed;

/** The properties dialog of an account: the account's edit dialog under the title given. */
public class PropertiesDialog extends AccountEditDialog {
	public PropertiesDialog(final String title, final MainWindow2 mainWindow, final Account entry) {
		super(mainWindow, entry);
		setTitle(title);
	}
}
