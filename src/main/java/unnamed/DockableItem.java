package unnamed;

/** An item that a session opens in a dockable view of its own. */
public interface DockableItem extends DockItem {
}
