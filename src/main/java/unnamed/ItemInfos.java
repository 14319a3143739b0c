package unnamed;

/** Finds how an element is shown in a scan tree. */
public final class ItemInfos {

	private ItemInfos() {
	}

	/** The info of the element in the tree, or null when the tree does not show it. */
	public static ItemInfo find(final Object element, final ScanTree tree) {
		return tree == null ? null : tree.getInfo(element);
	}
}
