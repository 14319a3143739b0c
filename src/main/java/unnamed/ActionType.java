package unnamed;

/**
 * The kinds of actions the program dispatches (view updates, edits, menu actions) and the kinds of values that
 * settings and properties edit (lengths, angles, paths, positions).
 */
public enum ActionType {
	UNKNOWN, IGNORE, LOCATE, SHOW, HIDE, ISOLATE,
	ANGLE, LENGTH, SCALE, INTEGER, BOOLEAN, ENUMERATION, HYPERPATH, MOUSE_BUTTON, PATH, POSITION3, STRING_LOG,
	APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, CREATE_ITEM, DELETE_ITEMS, DELETE_ITEM_GROUP, EDIT_CONSTRAINTS_CHANGED,
	ON_UPDATE_GRAPHICAl_SETTINGS, RELEASE_EDIT_CONSTRAINTS, RELEASE_MANIPULATOR, SET_ITEM_CREATE_MODE_CLASS,
	SHOW_POV_WINDOW, UPDATE_3DVIEW,
	/** actions on tracked files */
	SUBSCRIBE, UPDATE;

	/** @return the text of the action's menu entry: its name in words */
	public String a() {
		final String s = name().toLowerCase().replace('_', ' ');
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** @return the key of the action's icon */
	public String b() {
		return name().toLowerCase();
	}

	/** @return the entry of a property panel that follows the link held by option of target: it runs the handler */
	public static MenuAction createItem(final Object label, final Object option, final Object kind, final Object target,
			final java.awt.event.ActionListener handler) {
		final Messages text = label instanceof Messages m ? m : new Messages(String.valueOf(label));
		return new MenuAction(text, (String) null, () -> handler.actionPerformed(
				new java.awt.event.ActionEvent(target, java.awt.event.ActionEvent.ACTION_PERFORMED, String.valueOf(kind))));
	}
}
