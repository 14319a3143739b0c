package unnamed;

/** The follower of a tree's changes of {@link TreeListener} under another name. */
public class TreeModelListener extends TreeListener {
}
