package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * A node of a spatial index (an octree of points kept in files): its key in the tree, its level, the
 * file that holds its points and how many there are. It also serves as a face of a mesh (two vertex indices)
 * and as a node of the scene, named after its layer and scene.
 */
public class Node2 implements Iterable<Object> {

	private Node2 parent;
	private final List<Node2> children = new ArrayList<>();
	private final List<Object> items = new ArrayList<>();
	private String id;
	private String name;
	private long key;
	private int level;
	private File file;
	private long pointCount;
	private long total;
	private boolean processed;
	private boolean loaded;
	private boolean finished;
	private int indexA;
	private int indexB;
	private String layerName;
	private String sceneName;

	public Node2() {
	}

	public Node2(final Node2 parent, final long key, final int level) {
		this.parent = parent;
		this.key = key;
		this.level = level;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public int level() {
		return level;
	}

	/** Visits this node and those below it in the order, until the visitor returns false; false then. */
	public boolean traverse(final TraversalOrder order, final java.util.function.Predicate<Node2> visitor) {
		if (order == TraversalOrder.DEPTH_FIRST) {
			if (!visitor.test(this)) {
				return false;
			}
			for (final Node2 c : children) {
				if (!c.traverse(order, visitor)) {
					return false;
				}
			}
			return true;
		}
		final java.util.ArrayDeque<Node2> queue = new java.util.ArrayDeque<>(List.of(this));
		while (!queue.isEmpty()) {
			final Node2 n = queue.poll();
			if (!visitor.test(n)) {
				return false;
			}
			queue.addAll(n.children);
		}
		return true;
	}

	public long key() {
		return key;
	}

	/** The points sorted into the node (written or waiting). */
	public long rank() {
		return pointCount;
	}

	public File file() {
		return file;
	}

	public String name() {
		return name != null ? name : Long.toString(key);
	}

	public String getId() {
		return id != null ? id : name();
	}

	/** @return the number of items held in memory */
	public long getCount() {
		return items.size();
	}

	public void add(final Object item) {
		items.add(item);
	}

	@Override
	public Iterator<Object> iterator() {
		return items.iterator();
	}

	/** Marks the node's items read; they are read from its file by the index that owns it. */
	public void load() {
		loaded = true;
	}

	/** Every step-th item that is a point, in parallel when asked. */
	public java.util.stream.Stream<NodeDepth> descendants(final int step, final boolean parallel) {
		final int s = Math.max(1, step);
		final java.util.stream.Stream<NodeDepth> points = java.util.stream.IntStream.range(0, (items.size() + s - 1) / s)
				.mapToObj(i -> items.get(i * s)).filter(NodeDepth.class::isInstance).map(NodeDepth.class::cast);
		return parallel ? points.parallel() : points;
	}

	/** Lets go of the items after they were written. */
	public void finish() {
		items.clear();
		finished = true;
	}

	/** Runs action on this node and all nodes below it, each subtree before the next sibling. */
	public void walkDepthFirst(final Consumer<Object> action) {
		action.accept(this);
		for (final Node2 c : children) {
			c.walkDepthFirst(action);
		}
	}

	@Override
	public String toString() {
		return name();
	}

	public Node2 getParent() {
		return parent;
	}

	public void setParent(final Node2 parent) {
		this.parent = parent;
	}

	public List<Node2> getChildren() {
		return children;
	}

	public List<Object> getItems() {
		return items;
	}

	/** The entry the node stands for (its first item), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getEntry() {
		return items.isEmpty() ? null : (T) items.get(0);
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public long getKey() {
		return key;
	}

	public void setKey(final long key) {
		this.key = key;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public File getFile() {
		return file;
	}

	public void setFile(final File file) {
		this.file = file;
	}

	public long getPointCount() {
		return pointCount;
	}

	public void setPointCount(final long pointCount) {
		this.pointCount = pointCount;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(final long total) {
		this.total = total;
	}

	/** A processed node lets go of its items (see {@link #finish()}). */
	public void setProcessed(final boolean processed) {
		this.processed = processed;
		if (processed) {
			finish();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(final boolean loaded) {
		this.loaded = loaded;
	}

	public void setIndexA(final int indexA) {
		this.indexA = indexA;
	}

	public void setIndexB(final int indexB) {
		this.indexB = indexB;
	}
}
