package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/** Swing helpers: enabling whole panels, change listeners on text, state colours, borders, links. */
public class ComponentUtil {

	/** The colours of the states 0 (normal), 1 (done), 2 (warning) and 3 (error). */
	private static final Color[] STATE_COLORS = { null, Colors.SUCCESS, new Color(0xe6, 0x7e, 0x00), Colors.WARNING_FOREGROUND };

	protected ComponentUtil() {
	}

	/** Enables or disables the component and everything in it. */
	public static void setEnabledRecursively(final Component c, final boolean enabled) {
		setComponentsEnabled(c, enabled, null);
	}

	/** Enables or disables the component and everything in it, but for components of the skipped class. */
	public static void setComponentsEnabled(final Component c, final boolean enabled, final Class<?> skip) {
		if (c == null) {
			return;
		}
		if (skip == null || !skip.isInstance(c)) {
			c.setEnabled(enabled);
		}
		if (c instanceof Container container) {
			for (Component child : container.getComponents()) {
				setComponentsEnabled(child, enabled, skip);
			}
		}
	}

	public static void setEnabledRecursive(final Component c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	public static void setEnabledDeep(final Component c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	public static void setEnabledAll(final Component c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	/** Tells the listener (with the component as source) of every change of the text, once an edit. */
	public static void addChangeListener(final JTextComponent text, final ChangeListener listener) {
		text.getDocument().addDocumentListener(new TextChangeNotifier(listener, text, true));
	}

	public static void onChange(final JTextComponent text, final ChangeListener listener) {
		addChangeListener(text, listener);
	}

	/** Colours the text for the state: 0 normal, 1 done, 2 warning, 3 error. */
	public static void setState(final JComponent c, final int state) {
		Color color = state > 0 && state < STATE_COLORS.length ? STATE_COLORS[state] : null;
		c.setForeground(color != null ? color : UIManager.getColor("Label.foreground"));
	}

	/** Lays out and repaints every open window. */
	public static void refresh() {
		for (Window w : Window.getWindows()) {
			w.revalidate();
			w.repaint();
		}
	}

	public static TitledBorder createTitledBorder(final String title, final Color color, final int thickness, final Font font) {
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), title);
		border.setTitleFont(font);
		border.setTitleColor(color);
		return border;
	}

	/** The border a drop area shows: a line and title in the colour. */
	public static Border tinted(final Color color, final String title) {
		return createTitledBorder(title, color, 1, UIManager.getFont("TitledBorder.font"));
	}

	/** Makes the label a link that opens the target (a path or web address) when clicked. */
	public static void setupLabel(final Component owner, final JLabel label, final Object target) {
		if (target == null) {
			return;
		}
		label.setForeground(Colors.CREATABLE);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				FileOpener.open(target);
			}
		});
	}

	/** The window that holds the component (the component itself when it is one). */
	public static Window windowOf(final Component c) {
		return c instanceof Window w ? w : SwingUtilities.getWindowAncestor(c);
	}
}
