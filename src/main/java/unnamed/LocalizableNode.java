package unnamed;

/** An entity that has a place that can be shown. */
public interface LocalizableNode {
}
