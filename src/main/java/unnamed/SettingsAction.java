package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the dialog of the program's settings over the window. */
public class SettingsAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final transient Component owner;
	private final transient Window window;

	public SettingsAction(final Component owner, final String name, final Window window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		Dialogs.editSettings(window, Settings.getInstance());
	}
}
