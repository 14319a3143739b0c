package unnamed;

/** Finds the item that activating a row of a data tab runs: the item of its source in its index, else its first item. */
public class ActionResolver {

	private final DataNode node;

	public ActionResolver(final DataNode node) {
		this.node = node;
	}

	/** @return the item, or null when the row has none */
	public BaseItem resolve() {
		final NodeIndex index = node.getIndex();
		final BaseItem found = index != null ? index.find(node.getSourceName()) : null;
		return found != null || node.getItems().isEmpty() ? found : node.getItems().get(0);
	}
}
