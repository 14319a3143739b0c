package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;

/**
 * The localize button of a property panel: switches between values shown in the element's local system and in
 * the world system; the choice holds for every panel.
 */
public class LocalizeAction implements ActionListener {

	private static final AtomicBoolean local = new AtomicBoolean();

	final PanelBuilder owner;
	final String command;

	public LocalizeAction(final PanelBuilder owner, final String command) {
		this.owner = owner;
		this.command = command;
	}

	/** @return whether values are shown in the local system */
	public static boolean isLocal() {
		return local.get();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final boolean on = !local.get();
		local.set(on);
		if (e.getSource() instanceof AbstractButton b) {
			b.setSelected(on);
		}
	}
}
