package unnamed;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The index of the items of an opened project by key, with the project's identifier and the camera it was
 * saved with; it knows whether it changed since it was saved.
 */
public class NodeIndex {

	/** The name of a project's index file in its folder. */
	public static final String INDEX_FILE = "index.xml";

	private final Map<String, BaseItem> items = new LinkedHashMap<>();
	private String identifier;
	private Camera camera;
	private Object source;
	private ContentNode root;
	private boolean changed;

	public NodeIndex() {
	}

	public NodeIndex(final String identifier) {
		this.identifier = identifier;
	}

	/** Takes what the holder read (the project's content) as the source of this index. */
	public void load(final Object holder) {
		source = holder;
		changed = false;
	}

	public Object getSource() {
		return source;
	}

	public void put(final String key, final BaseItem item) {
		items.put(key, item);
		changed = true;
	}

	public BaseItem find(final String key) {
		return key == null ? null : items.get(key);
	}

	public BaseItem findItem(final String key) {
		return find(key);
	}

	public BaseItem lookup(final String key) {
		return find(key);
	}

	public boolean contains(final String key) {
		return key != null && items.containsKey(key);
	}

	public Collection<BaseItem> getItems() {
		return items.values();
	}

	/** @return the top node of the project's content */
	public ContentNode getRoot() {
		return root;
	}

	public void setRoot(final ContentNode root) {
		this.root = root;
		if (root != null) {
			root.setOwner(this);
		}
		changed = true;
	}

	/**
	 * Puts the node into the index by its key, below the parent (the root when there is none; the node becomes the
	 * root of an empty index): last with APPEND, else first. With notify the index counts as changed.
	 */
	public void addChild(final ContentNode child, final ContentNode parent, final boolean notify, final InsertMode mode) {
		child.setOwner(this);
		final ContentNode target = parent != null ? parent : root;
		if (target == null) {
			root = child;
		} else if (mode == InsertMode.APPEND) {
			target.addChild(child);
		} else {
			target.getChildren().add(0, child);
		}
		final Path dir = child.getBaseDir();
		items.put(child.getKey(), new BaseItem(dir != null ? dir.resolve(child.getRelativePath()) : Path.of(child.getRelativePath())));
		if (notify) {
			changed = true;
		}
	}

	/** Makes the image the page of the node (relative to the node's base folder when it lies below it). */
	public void attachImage(final Path image, final ContentNode node) {
		final Path dir = node.getBaseDir();
		node.setPagePath((dir != null && image.startsWith(dir) ? dir.relativize(image) : image).toString());
		changed = true;
	}

	/** @return the content node of the given name, searched from the root down; null when there is none */
	public ContentNode getNode(final String name) {
		return root == null || name == null ? null : find(root, name);
	}

	private static ContentNode find(final ContentNode n, final String name) {
		if (name.equals(n.getName())) {
			return n;
		}
		for (final ContentNode c : n.getChildren()) {
			final ContentNode r = find(c, name);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public Camera camera() {
		return camera;
	}

	public void setCamera(final Camera camera) {
		this.camera = camera;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(final boolean changed) {
		this.changed = changed;
	}
}
