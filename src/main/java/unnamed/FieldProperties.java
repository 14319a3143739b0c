package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** How a value field of a property panel looks: label, tooltip, edit state, component type and size. */
public class FieldProperties {

	/** The action of a button that does nothing of its own. */
	public static final ActionListener DEFAULT_HANDLER = Checks.NO_ACTION;

	public final Messages label;
	public final Messages tooltip;
	public final ItemState2 mode;
	public final Class<? extends JComponent> type;
	public final Integer columns;
	public final boolean editable;
	public final Object format;
	public final String constraints;

	/**
	 * @param columns     the width in characters, or null or 0 to let the layout decide
	 * @param format      the format of the value, or null
	 * @param constraints the layout constraints of the field, or null
	 */
	public FieldProperties(final Messages label, final Messages tooltip, final ItemState2 mode,
			final Class<? extends JComponent> type, final Integer columns, final boolean editable, final Object format,
			final String constraints) {
		this.label = label;
		this.tooltip = tooltip;
		this.mode = mode;
		this.type = type;
		this.columns = columns;
		this.editable = editable;
		this.format = format;
		this.constraints = constraints;
	}

	public FieldProperties(final Messages label, final Messages tooltip, final ItemState2 mode,
			final Class<? extends JComponent> type, final int columns, final boolean editable) {
		this(label, tooltip, mode, type, columns, editable, null, null);
	}

	public FieldProperties(final Messages label, final Messages tooltip, final ItemState2 mode,
			final Class<? extends JComponent> type) {
		this(label, tooltip, mode, type, 0, mode == ItemState2.ENABLED);
	}

	/** Gives the editor of the value the width, the tooltip and the edit state of the field. */
	public void bindEditor(final JComponent editor) {
		if (editor instanceof JTextComponent text) {
			text.setEditable(editable && mode == ItemState2.ENABLED);
			if (columns != null && columns > 0 && text instanceof javax.swing.JTextField field) {
				field.setColumns(columns);
			}
		}
		final String tip = tooltip == null ? "" : tooltip.toString();
		if (!tip.isEmpty()) {
			editor.setToolTipText(tip);
		}
	}
}
