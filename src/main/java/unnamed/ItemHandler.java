package unnamed;

/** Marks a handler that belongs to one item. */
public interface ItemHandler {
}
