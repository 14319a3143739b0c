package unnamed;

/** Marks an item that stands still: its elements are not counted before it is loaded or refreshed. */
public interface StaticItem {
}
