package unnamed;

/**
 * Something whose change is reported with named values (the workspace, the layers concerned): an element of a
 * document, or the arguments of a change.
 */
public interface ChangeEvent2 {

	Object getProperty(String name);

	void setProperty(String name, Object value, boolean notify);

	long getId();

	String getName();

	String getTitle();

	/** What the change applies to: the element itself unless it stands for another. */
	default ChangeEvent2 getTarget() {
		return this;
	}

	/** The text a table shows as the element's value: its title. */
	default String getValueText() {
		final String title = getTitle();
		return title != null ? title : "";
	}

	default Object getValue(final String name) {
		return getProperty(name);
	}

	default Object getValue(final OptionItem key) {
		return getProperty(key.name());
	}

	/** Starts a change of the element in a mode (a move, a turn); false when it cannot be changed now. */
	default boolean start(final Object mode, final ChangeContext context) {
		EditSession.get().begin(mode, null, this, context);
		return true;
	}

	/** Turns a state of the element (drawn, drawn in the map...) on or off. */
	default void setState(final ItemKind kind, final boolean on, final boolean notify) {
		setProperty(kind.name(), on, notify);
	}

	/** Fills the menu with the entries of the element owner: whether it is drawn, and drawn in the map. */
	default void populateMenu(final MenuModel menu, final ChangeEvent2 owner) {
		final java.util.List<MenuItem> items = new java.util.ArrayList<>();
		MenuBuilder.addDrawnItems(items, owner);
		MenuBuilder.addDrawnInMapItems(items, owner);
		items.forEach(menu::addItem);
	}

	/** Adds a line for each element under root (its title, indented by depth) and the element's colour to colors. */
	default void appendLines(final java.util.List<String> lines, final int depth, final ChangeEvent2 root,
			final java.util.List<java.awt.Color> colors, final geometry.Matrix matrix) {
		for (final Element3 e : FolderItem.collectItems(root)) {
			lines.add("\t".repeat(depth) + e.getTitle());
			colors.add(e.getColor());
		}
	}

	/** Adds a line for each element under root (only the visible ones with visibleOnly): prefix and title, indented by depth. */
	default void appendLines(final java.util.List<String> lines, final int depth, final ChangeEvent2 root,
			final geometry.Matrix matrix, final String prefix, final boolean visibleOnly) {
		for (final Element3 e : FolderItem.collectItems(root)) {
			if (!visibleOnly || !Boolean.FALSE.equals(e.getProperty(ItemKind.DRAWN.name()))) {
				lines.add("\t".repeat(depth) + prefix + e.getTitle());
			}
		}
	}
}
