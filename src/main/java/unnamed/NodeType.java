package unnamed;

import geometry.AffineMatrix;
import geometry.Transform;

/** A node of the scene that an object window edits: its label, its matrix and the view it is shown in. */
public class NodeType {
	private final String label;
	private AffineMatrix matrix;
	private final PropertyMap viewport = new PropertyMap();

	public NodeType(final String label, final AffineMatrix matrix) {
		this.label = label;
		this.matrix = matrix;
	}

	public String getLabel() {
		return label;
	}

	public AffineMatrix getMatrix() {
		return matrix;
	}

	public PropertyMap getViewport() {
		return viewport;
	}

	/** Places the node by transform; the view's values go with it. */
	public void apply(final Transform transform, final PropertyMap view, final boolean notify, final boolean local,
			final boolean children) {
		matrix = new AffineMatrix(transform);
		if (view != null && view != viewport) {
			viewport.putAll(view);
		}
	}
}
