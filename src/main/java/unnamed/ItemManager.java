package unnamed;

/** Adds items to the objects of a controller: a new, empty named value of the element or folder. */
public class ItemManager {

	private int count;

	/** Adds the next item ("item1", "item2"...) to the element's values; its listeners hear of it. */
	public void createItem(final Element3 element, final Object owner) {
		element.setAttribute(nextName(), "", true);
	}

	public void createFolderItem(final FolderItem folder, final Object owner) {
		folder.setProperty(nextName(), "", true);
	}

	private String nextName() {
		return "item" + ++count;
	}
}
