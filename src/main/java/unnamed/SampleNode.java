package unnamed;

/** A node of a tree of sampled points: a batch of points, or a node above batches. */
public interface SampleNode {

	/** The number of points under the node. */
	long getPointCount();
}
