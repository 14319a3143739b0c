package unnamed;

/** A group of a record's tree that a query found (see {@link UpdatableRecord#query}), with the options of its pages. */
public class GroupQuery {

	private final DrawableNode root;

	public GroupQuery(final DrawableNode root) {
		this.root = root;
	}

	/** The group node found. */
	public DrawableNode getRoot() {
		return root;
	}

	/** The options of the group itself. */
	public RefactorOptions getDefaultOptions() {
		return root.getTree();
	}

	/** Where new option pages of the group are made. */
	public OptionEdits getOptionsFactory() {
		return root.getTree().getEdits();
	}
}
