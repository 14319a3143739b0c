package unnamed;

/** The box of {@link BoundedNode} as a planar shape makes it for its cornered kind: owned by the shape. */
public class RoundNode extends BoundedNode {

	/** @param ownerFrame the frame of the owner of the shape (the node's bounds are set in world terms) */
	public RoundNode(final Object shape, final Object parent, final Object ownerFrame, final Object listener) {
		super(shape);
	}
}
