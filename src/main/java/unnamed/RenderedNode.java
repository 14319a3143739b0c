package unnamed;

/** The geometry an element made for a view. */
public class RenderedNode {

	public final SceneNode node;

	public RenderedNode(final SceneNode node) {
		this.node = node;
	}
}
