package unnamed;

/** The stored record of a tree of folders: its id and name in the store, its root folder and the folder selected. */
public class FolderRecord {

	private final int id;
	private final String name;
	private FolderItem root;
	private FolderItem selected;

	public FolderRecord(final int id, final String name, final FolderItem root) {
		this.id = id;
		this.name = name;
		this.root = root;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The root folder; a new one of the record's name is made when there is none and create is set. */
	public FolderItem getFolderItem(final boolean create) {
		if (root == null && create) {
			root = new FolderItem(name);
		}
		return root;
	}

	/** The selected folder; with fallback, the root when none is. */
	public FolderItem getSelected(final boolean fallback) {
		return selected == null && fallback ? root : selected;
	}

	public void setSelected(final FolderItem folder, final boolean notify) {
		selected = folder;
	}
}
