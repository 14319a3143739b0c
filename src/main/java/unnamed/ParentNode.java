package unnamed;

/** The place of a progress tracker within a larger one: it leads to the tracker whose share it is. */
public interface ParentNode {

    ProgressTracker getParent();
}
