package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * The pages of an index folder read back as a tree of nodes: a node a file of the tree (see {@link Octree}), its
 * points read when it is loaded. The pages are the nodes that hold points.
 */
public class CacheIndex {

	private final Page root;
	private final List<Page> pages = new ArrayList<>();
	private final int recordSize;
	private long nodes = 1;

	/** The pages of the node files of the folder and of the nodes of its data file (see {@link JobBuilder}). */
	public CacheIndex(final Path folder, final int recordSize) {
		this.recordSize = Math.max(12, recordSize);
		root = new Page(null, 1, 0, null);
		final File[] files = folder.toFile().listFiles((d, n) -> n.startsWith("r") && n.endsWith(Octree.NODE_SUFFIX));
		for (final File f : files == null ? new File[0] : files) {
			final String name = f.getName().substring(0, f.getName().length() - Octree.NODE_SUFFIX.length());
			add(name, f, 0, f.length());
		}
		for (final JobBuilder.DataEntry e : JobBuilder.readTable(folder)) {
			add(e.name(), e.file(), e.offset(), e.size());
		}
	}

	/**
	 * Adds the page of the name ("r", then the index of each child): its records are the bytes at the offset. A node's
	 * total is the points of its page and of all pages below it (the root's those of the index).
	 */
	private void add(final String name, final File file, final long offset, final long bytes) {
		Page n = root;
		for (int i = 1; i < name.length(); i++) {
			n = n.child(name.charAt(i) - '0');
		}
		n.setFile(file);
		n.offset = offset;
		n.setPointCount(bytes / recordSize);
		for (Node2 p = n; p != null; p = p.getParent()) {
			p.setTotal(p.getTotal() + n.getPointCount());
		}
		pages.add(n);
	}

	public Page rootNode() {
		return root;
	}

	/** The points of all pages. */
	public long size() {
		return root.getTotal();
	}

	/** The pages (nodes with points). */
	public long nodeCount() {
		return pages.size();
	}

	public Nodes getNodes() {
		return new Nodes();
	}

	/** The nodes of the index as a whole. */
	public final class Nodes {

		/** All nodes, those without points too. */
		public long totalCount() {
			return nodes;
		}

		/** The pages. */
		public long size() {
			return pages.size();
		}

		/** Visits the pages until a visit returns false. */
		public void visit(final Predicate<Page> visit) {
			for (final Page p : pages) {
				if (!visit.test(p)) {
					return;
				}
			}
		}
	}

	/** A node of the index; its points (its items) are read from its file when it is loaded. */
	public final class Page extends Node2 {

		private final Page[] children = new Page[8];
		/** Where the page's records begin in its file. */
		private long offset;

		Page(final Page parent, final long key, final int level, final String name) {
			super(parent, key, level);
			setName(name == null ? "r" : name);
		}

		Page child(final int index) {
			if (children[index] == null) {
				children[index] = new Page(this, getKey() << 3 | index, getLevel() + 1, getName() + index);
				nodes++;
			}
			return children[index];
		}

		/** The points of the page in its file. */
		public long getPageCount() {
			return getPointCount();
		}

		/**
		 * Reads the points of the file from the page's place in it: x, y, z, then the value of the record (its colour)
		 * when it has one.
		 */
		@Override
		public void load() {
			if (isLoaded() || getFile() == null) {
				return;
			}
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(getFile())))) {
				final byte[] rest = new byte[Math.max(0, recordSize - (recordSize >= 16 ? 16 : 12))];
				in.skipNBytes(offset);
				for (long i = 0; i < getPointCount(); i++) {
					final float x = in.readFloat(), y = in.readFloat(), z = in.readFloat();
					final int value = recordSize >= 16 ? in.readInt() : (int) i;
					in.readFully(rest);
					add(new Point(x, y, z, value, getLevel()));
				}
			} catch (final IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
			setLoaded(true);
		}

		@Override
		public void finish() {
			super.finish();
			setLoaded(false);
		}

		/** Visits the node and those below in the order, each loaded first; a false visit skips its children. */
		public void walk(final TraversalOrder order, final Predicate<Object> visit) {
			final Deque<Page> todo = new ArrayDeque<>();
			todo.add(this);
			while (!todo.isEmpty()) {
				final Page p = order == TraversalOrder.DEPTH_FIRST ? todo.pollLast() : todo.pollFirst();
				p.load();
				if (!visit.test(p)) {
					continue;
				}
				for (int i = 0; i < 8; i++) {
					final Page c = p.children[order == TraversalOrder.DEPTH_FIRST ? 7 - i : i];
					if (c != null) {
						todo.add(c);
					}
				}
			}
		}

		public void walkDepthFirst(final Predicate<Object> visit) {
			walk(TraversalOrder.DEPTH_FIRST, visit);
		}
	}

	/** A point of a page. */
	private record Point(float getX, float getY, float getZ, int getIndex, int getDepth) implements NodeDepth {

		@Override
		public int getLayer() {
			return 0;
		}
	}
}
