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

	private final ValueMap values = new ValueMap();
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

	public ValueMap getSettings() {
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
