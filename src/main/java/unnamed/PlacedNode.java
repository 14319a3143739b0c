package unnamed;

import geometry.Matrix;

/**
 * A node of the scene placed by a transform relative to its parent node; the node of a camera also holds the
 * camera's view: its direction and the corners of its view box, relative to the node.
 */
public class PlacedNode extends Node2 {
	private final Matrix transform;
	private PointIndex<?> projection;

	public PlacedNode(final PlacedNode parent, final Matrix transform) {
		super(parent, 0, parent == null ? 0 : parent.level() + 1);
		this.transform = transform;
	}

	@Override
	public PlacedNode getParent() {
		return super.getParent() instanceof PlacedNode p ? p : null;
	}

	/** The camera's view; null when the node is no camera. */
	public PointIndex<?> getProjection() {
		return projection;
	}

	public void setProjection(final PointIndex<?> projection) {
		this.projection = projection;
	}

	/** The transform from the node into the world (with inverse, back); null when no node up the tree places it. */
	public Matrix getWorldTransform(final boolean inverse) {
		Matrix world = null;
		for (PlacedNode n = this; n != null; n = n.getParent()) {
			if (n.transform != null) {
				if (world == null) {
					world = new Matrix(n.transform);
				} else {
					world.mul(n.transform, world);
				}
			}
		}
		if (world != null && inverse) {
			world.invert();
		}
		return world;
	}
}
