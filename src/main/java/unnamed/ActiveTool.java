package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The editing tool in use in the 3D view: what it shows while it works, the values a drag collects, the keys held
 * and the listeners told of its edits. There is one at a time.
 */
public class ActiveTool {

	private static volatile ActiveTool current = new ActiveTool();

	/** Hides the vertex and guide overlays (while a preview is drawn). */
	public boolean hidden;
	public boolean previewing;
	public boolean hideVertices;
	public boolean hideOverlay;
	public boolean minimal;
	public boolean altHeld;
	/** What dragging a handle does now. */
	public ToolMode toolMode = ToolMode.DEFAULT;

	private final Settings values = new Settings();
	private final List<Object> listeners = new CopyOnWriteArrayList<>();
	private Cursor2 cursor;
	private Object target;
	private int modifiers;
	private boolean editing;
	private boolean capturing;

	public static ActiveTool current() {
		return current;
	}

	public static ActiveTool getCurrent() {
		return current;
	}

	public static ActiveTool get() {
		return current;
	}

	public static void setCurrent(final ActiveTool tool) {
		current = tool;
	}

	/**
	 * Adds the guides of an edge being dragged to the group: the edge from the start to the end point and, from the
	 * end, the two directions it may move along, each as long as the edge.
	 */
	public static void addEdgeVisual(final org.jogamp.java3d.BranchGroup group, final float x0, final float y0,
			final float z0, final float x1, final float y1, final float z1, final double ax, final double ay,
			final double az, final double bx, final double by, final double bz, final java.awt.Color color,
			final String key, final String guideKey, final ViewHandle view, final boolean selected,
			final boolean hovered, final String stateKey) {
		final org.jogamp.vecmath.Point3f start = new org.jogamp.vecmath.Point3f(x0, y0, z0);
		final org.jogamp.vecmath.Point3f end = new org.jogamp.vecmath.Point3f(x1, y1, z1);
		final float length = start.distance(end);
		group.addChild(Lines.createEdgeShape(start, end, color, key, null, 0f, false, view, selected, hovered, false,
				1f));
		for (final double[] d : new double[][] { { ax, ay, az }, { bx, by, bz } }) {
			final org.jogamp.vecmath.Point3f tip = new org.jogamp.vecmath.Point3f((float) (x1 + d[0] * length),
					(float) (y1 + d[1] * length), (float) (z1 + d[2] * length));
			group.addChild(Lines.createEdgeShape(end, tip, color, guideKey, null, 0f, true, view, selected, hovered,
					false, 1f));
		}
	}

	/** Makes the group of a shape's scene nodes ready for the view (see {@link RenderContext#attach}). */
	public static void addDecorations(final org.jogamp.java3d.BranchGroup group, final ViewHandle view,
			final boolean selected, final boolean highlighted, final String id, final java.awt.Color color,
			final org.jogamp.vecmath.Matrix4d inverseBase, final CacheStats project) {
		RenderContext.attach(group, view, selected, highlighted, id, color, inverseBase, null);
	}

	/** The context the tool works in: the application's. */
	public AppContext context() {
		return AppContext.current();
	}

	/** @return what dragging a handle of the current tool does */
	public static ToolMode getMode() {
		return current.toolMode;
	}

	/** The values a drag keeps from press to release (start positions, transforms). */
	public ValueMap getValues() {
		return values;
	}

	public ValueMap getState() {
		return values;
	}

	public ValueMap getParameters() {
		return values;
	}

	/** The values of the tool, with whether its drags snap to whole centimetres. */
	public static class Settings extends ValueMap {
		public boolean snapping;
	}

	public Settings getSettings() {
		return values;
	}

	public Settings getOptions() {
		return values;
	}

	/** The item the tool works on, or null. */
	public Object getTarget() {
		return target;
	}

	public void setTarget(final Object target) {
		this.target = target;
	}

	public Cursor2 getCurrentCursor() {
		return cursor;
	}

	public void setCurrentCursor(final Cursor2 cursor) {
		this.cursor = cursor;
	}

	/** The modifier keys held, as in {@link java.awt.event.InputEvent#getModifiersEx()}. */
	public int getModifiers() {
		return modifiers;
	}

	public void setModifiers(final int modifiers) {
		this.modifiers = modifiers;
		altHeld = (modifiers & java.awt.event.InputEvent.ALT_DOWN_MASK) != 0;
	}

	/** Whether no edit is going on. */
	public boolean isIdle() {
		return !editing;
	}

	public void setEditing(final boolean editing) {
		this.editing = editing;
	}

	/** Whether the tool takes the mouse and key events of the view. */
	public boolean isCapturing() {
		return capturing;
	}

	public void setCapturing(final boolean capturing) {
		this.capturing = capturing;
	}

	public void addListener(final Object listener) {
		listeners.add(listener);
	}

	public void removeListener(final Object listener) {
		listeners.remove(listener);
	}

	public List<Object> getListeners() {
		return listeners;
	}
}
