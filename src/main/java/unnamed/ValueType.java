package unnamed;

import javax.swing.JButton;

/** The types of the values that settings and properties hold; they choose the editor of a value. */
public enum ValueType {
	STRING, STRING_LOG, BOOLEAN, BUTTON, PATH, FOLDER_PATH, HYPERPATH, SCALAR_GENERIC, LENGTH, ANGLE, POSITION3, MOUSE_BUTTON, INTEGER, SCALE, ENUMERATION;

	/** @return the entry of a property panel with a button that runs handler on target's option */
	public static ActionItem createItem(final Object label, final Object option, final Object kind, final Object target,
			final Object handler) {
		final ButtonFactory button = new ButtonFactory(label, null, null, 0, ItemState2.ENABLED, false, JButton.class)
				.withAction(handler);
		return new ActionItem(label, kind, target, button, option);
	}

	/** @return the unit values of this type are held in: metres for lengths, radians for angles, else none */
	public Monitor getMonitor() {
		return switch (this) {
		case LENGTH -> LengthUnit.METRE;
		case ANGLE -> Monitor.Base.RADIAN;
		default -> Monitor.Base.SCALAR;
		};
	}

	public static ActionItem createLinkItem(final Object label, final Object option, final Object kind, final Object target,
			final Object handler) {
		return createItem(label, option, kind, target, handler);
	}
}
