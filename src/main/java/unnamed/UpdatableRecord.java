package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The stored record of a project's tree: its id in the store, the root node with a folder node for each origin
 * of entries, and the node selected in it; its checksum tells whether the tree changed since it was stored.
 */
public class UpdatableRecord {

	private final int id;
	private DrawableNode root;
	private DrawableNode selection;

	public UpdatableRecord(final int id, final DrawableNode root) {
		this.id = id;
		this.root = root;
	}

	/** Whether the node may be written back into a record: a node that is not locked. */
	public static boolean isUpdatable(final DrawableNode node) {
		return node != null && !node.isLocked();
	}

	private final RecordView view = new RecordView(this);

	/** The view of the record that the tables show. */
	public RecordView getView() {
		return view;
	}

	public int getId() {
		return id;
	}

	public DrawableNode getRoot() {
		return root;
	}

	/** The root node; a new empty one is made when there is none and create is set. */
	public DrawableNode getNode(final boolean create) {
		if (root == null && create) {
			root = new DrawableNode(this);
		}
		return root;
	}

	/** The folder node of the origin below the root, or null when it has none. */
	public DrawableNode findNode(final EntryOrigin origin) {
		final DrawableNode[] found = new DrawableNode[1];
		if (root != null) {
			root.forEachChild(c -> {
				if (found[0] == null && origin.name().equals(c.getName())) {
					found[0] = c;
				}
			});
		}
		return found[0];
	}

	/** The folder node of the origin, made below the root when it has none yet. */
	public DrawableNode getNode(final EntryOrigin origin) {
		DrawableNode node = findNode(origin);
		if (node == null) {
			node = new DrawableNode(origin);
			node.setName(origin.name(), false);
			getNode(true).addChild(node);
		}
		return node;
	}

	/**
	 * The group named name below the node with the id parentId (0: the root): found among its sub-groups, else made
	 * there with the values of attachments, ordered by the type.
	 */
	public GroupQuery query(final String name, final int type, final long parentId, final PropertyMap attachments) {
		final DrawableNode parent = parentId == 0L ? getNode(true) : findNode(parentId);
		final DrawableNode[] found = new DrawableNode[1];
		parent.forEachChild(c -> {
			if (found[0] == null && name.equals(c.getName())) {
				found[0] = c;
			}
		});
		if (found[0] == null) {
			found[0] = new DrawableNode(name);
			found[0].setName(name, false);
			found[0].setOrder(type);
			found[0].getProperties().putAll(attachments);
			parent.addChild(found[0]);
		}
		return new GroupQuery(found[0]);
	}

	/** The node of the tree with that id, or null. */
	public DrawableNode findNode(final long nodeId) {
		final DrawableNode[] found = new DrawableNode[1];
		if (root != null) {
			root.forEachNode(n -> {
				if (found[0] == null && n.getId() == nodeId) {
					found[0] = n;
				}
			});
		}
		return found[0];
	}

	/** The selected node; with fallback, the root when none is. */
	public DrawableNode getSelection(final boolean fallback) {
		return selection == null && fallback ? root : selection;
	}

	public void setSelection(final DrawableNode node, final boolean notify) {
		selection = node;
	}

	/** Writes the tree into the file (see {@link Archiver#write}); the nodes below the root get an id first when they have none. */
	public void write(final Path file) throws IOException {
		final long[] last = new long[1];
		root.forEachNode(n -> last[0] = Math.max(last[0], n.getId()));
		root.forEachNode(n -> {
			if (n != root && n.getId() == 0L) {
				n.setId(++last[0]);
			}
		});
		Archiver.write(root, file.toFile());
	}

	/** The tree that {@link #write} stored in the file, each node below the node of its parent's id; null when it holds none. */
	public static DrawableNode read(final Path file) {
		final Map<Long, DrawableNode> byId = new HashMap<>();
		DrawableNode top = null;
		for (final ImportEntry e : ImportEntry.read(file)) {
			if (e == null) {
				continue;
			}
			final DrawableNode n = DrawableNode.fromPropertyMap(e.getDescriptor());
			if (top == null) {
				top = n;
			} else {
				byId.getOrDefault(e.getDescriptor().getOrDefault("parent", 0L), top).addChild(n);
			}
			byId.putIfAbsent(n.getId(), n);
		}
		return top;
	}

	/** A checksum of the nodes of the tree and their values, as hexadecimal text. */
	public String getChecksum() {
		final CRC32 crc = new CRC32();
		if (root != null) {
			root.forEachNode(n -> crc.update(n.toPropertyMap().toStringMap().toString().getBytes()));
		}
		return Long.toHexString(crc.getValue());
	}
}
