/*
 * Swing action that opens the settings editor for the shared Settings singleton. The dialog is
 * parented to the window of the owner's view, which is fetched on each trigger.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ShowDialogAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	ShowDialogAction (MenuHost owner, String name) {
		super (name);
		this.owner = owner;
	}

	final MenuHost	owner;

	/**
	 * Displays Settings dialog when triggered.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		Settings settings = Settings.getInstance();

		// Window the dialog belongs to
		ViewHost2 host = owner.getView();

		// The singleton itself is passed to the editor, not a copy made here.
		Dialogs.editSettings(host.getWindow(), settings);
	}
}
