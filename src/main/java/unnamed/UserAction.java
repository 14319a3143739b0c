package unnamed;

/** What the user can do with a file entry of the import table. */
public enum UserAction {
	SUBSCRIBE, UPDATE, IGNORE;

	/** The text of the action's menu entry: its name in words. */
	public String label() {
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
