package unnamed;

/** An item that a session can select in its docked views. */
public interface DockItem {
}
