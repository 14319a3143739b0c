package unnamed;

import javax.swing.JComponent;

/** The null and empty checks of {@link CollectionUtils}; an instance describes a value field of a property panel. */
public class Checks extends CollectionUtils {

	/** The action of a button that does nothing. */
	public static final java.awt.event.ActionListener NO_ACTION = e -> {
	};

	private final Messages label;
	private final Messages tooltip;
	private final EditState state;
	private final Class<? extends JComponent> type;
	private final int columns;
	private final boolean editable;

	/** A field of the component type with its label, tooltip and edit state; columns 0 lets the layout decide. */
	public Checks(final Messages label, final Messages tooltip, final EditState state, final Class<? extends JComponent> type, final int columns, final boolean editable) {
		this.label = label;
		this.tooltip = tooltip;
		this.state = state;
		this.type = type;
		this.columns = columns;
		this.editable = editable;
	}

	public Checks(final Messages label, final Messages tooltip, final EditState state, final Class<? extends JComponent> type) {
		this(label, tooltip, state, type, 0, state == EditState.ENABLED);
	}

	private static AccessToken[] tokens = new AccessToken[0];

	public static AccessToken[] getTokens() {
		return tokens;
	}

	public static boolean isNullOrWhitespace(final String s) {
		return isBlank(s);
	}

	public static boolean isNullOrEmptyArray(final Object array) {
		return isEmpty(array);
	}

	public static boolean isNullOrEmptyCollection(final java.util.Collection<?> c) {
		return isEmpty(c);
	}

	/** @return value, or def when value is null */
	public static <T> T orDefault(final T value, final T def) {
		return value != null ? value : def;
	}

	public static boolean isEmptyExtension(final String extension) {
		return isBlank(extension) || ".".equals(extension.trim());
	}
}
