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

	// the points of the stage, as an image pass samples them

	private SampleNode data;
	private AppContext2 renderTarget;

	/** The points of the stage: a node of a tree of points (a batch), or null. */
	public SampleNode getData() {
		return data;
	}

	public void setData(SampleNode data) {
		this.data = data;
	}

	/** The view the stage is rendered into, or null. */
	public AppContext2 getRenderTarget() {
		return renderTarget;
	}

	public void setRenderTarget(AppContext2 renderTarget) {
		this.renderTarget = renderTarget;
	}

	/** The filter of the stage's points in a pass with that filter: the pass's own, the stage adding nothing. */
	public SampleFilter adaptFilter(SampleFilter passFilter) {
		return passFilter;
	}

	/** Which points of the stage are sent: those of the selector given, all of them without one. */
	public java.util.function.Predicate<DepthKey> pointSelector(java.util.function.Predicate<DepthKey> selector) {
		return selector;
	}

	/** Hands the stage's points to the visitor; ABORT when it stops them, SUCCESS otherwise. */
	public StageStatus traverse(java.util.function.Predicate<SampleNode> visitor) {
		if (data == null || visitor.test(data)) {
			return StageStatus.SUCCESS;
		}
		return StageStatus.ABORT;
	}
}
