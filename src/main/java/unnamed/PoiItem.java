package unnamed;

/** A point of interest of a scene, imported with an image of it; it can be let go, and its files removed. */
public class PoiItem {
	private final String label;
	private java.nio.file.Path folder;
	private boolean disposed;

	public PoiItem(final String label, final java.nio.file.Path folder) {
		this.label = label;
		this.folder = folder;
	}

	public String getLabel() {
		return label;
	}

	public java.nio.file.Path getFolder() {
		return folder;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/** Lets the point go; its folder is deleted when asked, and the views are told when notify is set. */
	public void dispose(final boolean deleteFiles, final boolean notify) {
		disposed = true;
		if (deleteFiles && folder != null) {
			AppPaths.delete(folder, true);
			folder = null;
		}
		if (notify) {
			AppRegistry.getInstance().release(this);
		}
	}
}
