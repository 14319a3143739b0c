package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.colorchooser.ColorSelectionModel;

/**
 * Buttons that show a colour and let the user choose another: a click opens a colour chooser over the parent
 * component, and the colour chosen becomes the model's selection.
 */
public final class ColorButtons {

	private ColorButtons() {
	}

	/** A new button showing the model's colour; title is the chooser's title (none when null). */
	public static JButton create(final Object title, final ColorSelectionModel model, final Component parent,
			final Runnable onChange) {
		final JButton button = new JButton();
		bind(button, model, parent, onChange);
		return button;
	}

	/** Makes button show the model's colour and choose it; onChange, when given, runs after each choice. */
	public static void bind(final JButton button, final ColorSelectionModel model, final Component parent,
			final Runnable onChange) {
		button.setIcon(new Swatch(model));
		model.addChangeListener(e -> button.repaint());
		button.addActionListener(e -> {
			final String title = button.getToolTipText() != null ? button.getToolTipText() : button.getText();
			final Color chosen = JColorChooser.showDialog(parent != null ? parent : button, title,
					model.getSelectedColor());
			if (chosen != null) {
				model.setSelectedColor(chosen);
				if (onChange != null) {
					onChange.run();
				}
			}
		});
	}

	/** A filled rectangle in the model's colour. */
	private record Swatch(ColorSelectionModel model) implements Icon {
		@Override
		public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
			g.setColor(model.getSelectedColor());
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(Color.DARK_GRAY);
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}

		@Override
		public int getIconWidth() {
			return 36;
		}

		@Override
		public int getIconHeight() {
			return 14;
		}
	}
}
