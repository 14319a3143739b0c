package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/** The helpers of {@link ComponentUtil} under the names the tool windows use, with colours and popups. */
public class ButtonStyler extends ComponentUtil {

	/** Tooltip and status style: non-zero shows the compact form. */
	private static int styleMode = 1;

	protected ButtonStyler() {
	}

	/** A slider for an amount of the kind in the unit, starting at amount; named name. */
	public static UnitSlider create(final ItemKind kind, final Enum<?> unit, final float amount, final String name,
			final Object owner) {
		return new UnitSlider(kind, unit, amount, name);
	}

	public static int styleMode() {
		return styleMode;
	}

	public static void setPanelEnabled(final Component c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	public static void setAllEnabled(final Component c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	public static void setDialogEnabled(final Component c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	public static void enableAll(final Container c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	public static void enableComponents(final Container c, final boolean enabled) {
		setEnabledRecursively(c, enabled);
	}

	public static void attachListener(final JTextComponent text, final ChangeListener listener) {
		addChangeListener(text, listener);
	}

	public static void bindChange(final JTextComponent text, final ChangeListener listener) {
		addChangeListener(text, listener);
	}

	public static Border style(final Color color, final String title) {
		return tinted(color, title);
	}

	public static Border colorize(final Color color, final String title) {
		return tinted(color, title);
	}

	public static Border createDropBorder(final Color color, final String title) {
		return tinted(color, title);
	}

	/** Black or white, whichever reads better on the colour. */
	public static Color contrastColor(final Color c) {
		double luminance = (0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue()) / 255.0;
		return luminance > 0.5 ? Color.BLACK : Color.WHITE;
	}

	/** Gives the component and all in it the popup menu. */
	public static void apply(final Component c, final JPopupMenu menu) {
		if (c instanceof JComponent jc) {
			jc.setComponentPopupMenu(menu);
		}
		if (c instanceof Container container) {
			for (Component child : container.getComponents()) {
				apply(child, menu);
			}
		}
	}
}
