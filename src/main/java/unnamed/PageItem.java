package unnamed;

/** An item placed on a page of an export: the node it shows and its place in the page's order. */
public class PageItem {
	private final DrawableNode node;
	private final int order;

	public PageItem(final DrawableNode node, final int order) {
		this.node = node;
		this.order = order;
	}

	public DrawableNode getNode() {
		return node;
	}

	public int getOrder() {
		return order;
	}
}
