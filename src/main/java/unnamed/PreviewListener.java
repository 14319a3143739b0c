package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/** Lets the user choose the colour of a preview button, in a chooser with the given title over the owner. */
public class PreviewListener implements ActionListener {

	private final Component owner;
	private final Color initial;
	private final String title;
	private final ColorButton button;

	/** initial is the colour the chooser starts with; null for the button's own. */
	public PreviewListener(final Component owner, final Color initial, final String title, final ColorButton button) {
		this.owner = owner;
		this.initial = initial;
		this.title = title;
		this.button = button;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Color chosen = JColorChooser.showDialog(owner, title, initial != null ? initial : button.getColor());
		if (chosen != null) {
			button.setColor(chosen);
		}
	}
}
