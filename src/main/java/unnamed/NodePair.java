package unnamed;

/** What a path in the layer tree leads to: the layer and, within it, the branch. */
public class NodePair {
	public Document3 layer;
	public BranchItem branch;
}
