package unnamed;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;

import geometry.Matrix;

/**
 * The drawing state of a view: how it shades and projects its scene, where its camera looks, and what it highlights.
 * Every change repaints the view.
 */
public class ViewRenderer {

	private final Component view;
	private boolean interactive = true;
	private RenderStyle renderStyle = RenderStyle.STANDARD;
	private ColorScheme colorScheme = ColorScheme.STANDARD;
	private ProjectionMode projection = ProjectionMode.PERSPECTIVE;
	private Object focus;
	private CameraMode cameraMode;
	private final Set<BranchGroup> highlighted = new HashSet<>();
	private Matrix highlightTransform;
	private final List<PointIndex<?>> points = new ArrayList<>();
	private final Map<Object, BranchGroup> groups = new HashMap<>();

	public ViewRenderer(Component view) {
		this.view = view;
	}

	/** Repaints the view when the scene that it shows changes. */
	public PropertyChangeListener getEventHandler() {
		return event -> view.repaint();
	}

	public boolean isInteractive() {
		return interactive;
	}

	/** Whether the user can turn and move the camera with the mouse. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public RenderStyle getRenderStyle() {
		return renderStyle;
	}

	public void setRenderStyle(RenderStyle renderStyle) {
		this.renderStyle = renderStyle;
		view.repaint();
	}

	public ColorScheme getColorScheme() {
		return colorScheme;
	}

	public void setColorScheme(ColorScheme colorScheme) {
		this.colorScheme = colorScheme;
		view.repaint();
	}

	public ProjectionMode getProjection() {
		return projection;
	}

	public void setProjection(ProjectionMode projection) {
		this.projection = projection;
		view.repaint();
	}

	/** Back to the whole scene: no focus, nothing highlighted. */
	public void resetView() {
		focus = null;
		cameraMode = null;
		highlighted.clear();
		highlightTransform = null;
		view.repaint();
	}

	/** Turns the camera to the target; the options may narrow the part of the target to frame. */
	public void focusOn(Object target, Object options, boolean repaint, CameraMode mode) {
		this.focus = target;
		this.cameraMode = mode;
		if (repaint) {
			view.repaint();
		}
	}

	public Object getFocus() {
		return focus;
	}

	public CameraMode getCameraMode() {
		return cameraMode;
	}

	/** Highlights the groups of the scene, moved by the transform (none when null). */
	public void highlight(Collection<BranchGroup> groups, Matrix transform) {
		highlighted.clear();
		highlighted.addAll(groups);
		highlightTransform = transform;
		view.repaint();
	}

	public Set<BranchGroup> getHighlighted() {
		return highlighted;
	}

	public Matrix getHighlightTransform() {
		return highlightTransform;
	}

	/** Adds picked points to the view, to show them at once when show is true. */
	public void addPoints(PointIndex<?> index, boolean show) {
		points.add(index);
		if (show) {
			view.repaint();
		}
	}

	public List<PointIndex<?>> getPoints() {
		return points;
	}

	/** Records the scene group that draws the item. */
	public void bindGroup(Object item, BranchGroup group) {
		groups.put(item, group);
	}

	/** The scene group that draws the item, or null. */
	public BranchGroup getGroup(Object item) {
		return groups.get(item);
	}
}
