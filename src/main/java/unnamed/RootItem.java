package unnamed;

/** The root of the tree an import reads (see {@link TreeItem}). */
public class RootItem extends TreeItem {
}
