package unnamed;

/** A change to a node of a tree: the id of the node it targets and what changed; the tree passes it on to that node. */
public class ChangeEvent implements NodeKind {

	private final long nodeId;
	private final Object change;

	public ChangeEvent(final long nodeId, final Object change) {
		this.nodeId = nodeId;
		this.change = change;
	}

	public long getNodeId() {
		return nodeId;
	}

	public Object getChange() {
		return change;
	}

	@Override
	public boolean isSameKind(final NodeKind other) {
		return other instanceof ChangeEvent;
	}
}
