package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import geometry.Matrix;
import patch.RenderMode;

/** A named group of shapes that is drawn into a scene, with its place (anchor and transform) in it. */
public class Stage {

	private final Object scene;
	private final Matrix transform;
	private boolean visible;
	private final String name;
	private final Map<NodeShape, RenderMode> shapes = new LinkedHashMap<>();
	private Anchor anchor;
	private Anchor targetAnchor;

	public Stage(Object scene, Matrix transform, boolean visible, String name) {
		this.scene = scene;
		this.transform = transform;
		this.visible = visible;
		this.name = name;
	}

	public void add(NodeShape shape, RenderMode mode) {
		shapes.put(shape, mode);
	}

	public Map<NodeShape, RenderMode> getShapes() {
		return shapes;
	}

	public Object getScene() {
		return scene;
	}

	public String getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** The place of the stage in the scene; null for the scene's own frame. */
	public Matrix getTransform() {
		return transform;
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public void setAnchor(Anchor anchor) {
		this.anchor = anchor;
	}

	/** The frame into which the stage is drawn; its own anchor when none was given. */
	public Anchor getTargetAnchor() {
		return targetAnchor != null ? targetAnchor : anchor;
	}

	public void setTargetAnchor(Anchor targetAnchor) {
		this.targetAnchor = targetAnchor;
	}
}
