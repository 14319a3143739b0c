package unnamed;

import java.util.List;
import java.util.function.Consumer;

/** Loads the content of a file in the background: a point cloud, whose points lie in the leaves of its tree. */
public abstract class Loader {

	/** Loads the content, telling the share done (0 to 1) as it goes (to none when null). */
	public abstract void load(Consumer<Float> status);

	public void reload() {
		load(null);
	}

	/** The octree the content was read into, or null for a loader that keeps none. */
	public DumpTree getTree() {
		return null;
	}

	public boolean hasTree() {
		return getTree() != null;
	}

	/** The leaves of the cloud's tree; none before it is loaded. */
	public abstract List<LeafNode> getLeaves();

	/** The run marks of the loading; null until a step records some. */
	public static int[] getFlags() {
		return RuntimeFlags.get();
	}
}
