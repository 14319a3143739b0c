package unnamed;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.colorchooser.ColorSelectionModel;

/** Makes the colour buttons of the theme settings ({@link ColorButtons}). */
public final class ColorButtonFactory {
	private ColorButtonFactory() {
	}

	public static JButton create(final Object title, final ColorSelectionModel model, final Component parent,
			final Runnable onChange) {
		return ColorButtons.create(title, model, parent, onChange);
	}
}
