/*
 * Swing action that opens the patch editor dialog over the owner's view window. It passes the
 * shared configuration's content items and its current value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ExportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	ExportAction (MenuHost owner, String name) {
		super (name);
		this.owner = owner;
	}

	final MenuHost	owner;

	@Override
	public void actionPerformed(ActionEvent event) {

		Core.AppConfig config = Core.AppConfig.getInstance();

		// The view supplies the dialog's parent window.
		ViewHost2 host = owner.getView();

		PatchEditorDialog.open(
				host.getWindow(),
				config.getContent().getItems(),
				config.getCurrent());
	}
}
