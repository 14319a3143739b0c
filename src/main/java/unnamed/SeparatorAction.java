package unnamed;

/** A line between the entries of a context menu. */
public class SeparatorAction extends ActionItem {
}
