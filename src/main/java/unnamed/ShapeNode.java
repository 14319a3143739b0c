package unnamed;

/** The scene node a shape item builds for a view. */
public class ShapeNode extends SceneNode {

	/** A shape's node as built for a view. */
	public static final class Built {
		public final ShapeNode node;

		public Built(final ShapeNode node) {
			this.node = node;
		}
	}
}
