package unnamed;

/** The box of a shape, made in the context of the shape that owns it. */
public class BoxNode extends BoxBranch {

	public BoxNode(final BranchItem owner, final Object parent, final Object style, final Object listener) {
		super(owner != null ? owner.getContext() : null, owner != null ? owner.getStats() : null);
	}
}
