package unnamed;

/** The points of a node of an index builder's job waiting to be written (see {@link CacheEntry}). */
public class NodeBatch extends CacheEntry {

	public NodeBatch(final OctreeNode node) {
		super(node);
	}
}
