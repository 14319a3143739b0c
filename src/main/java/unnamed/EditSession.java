package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit that a tool is making to the model now: what it does, with which handle, to what and in which context,
 * with the state of the faces taken at its start and the steps made since.
 */
public class EditSession {

	private static final EditSession instance = new EditSession();

	private boolean active;
	private Object mode;
	private Object handle;
	private Object target;
	private Object context;
	private ValueMap faceState = new ValueMap();
	private final List<Object> changes = new ArrayList<>();

	public static EditSession get() {
		return instance;
	}

	/** @return the session under way, or null when no edit is */
	public static EditSession current() {
		return instance.active ? instance : null;
	}

	/** Starts an edit of target; a drag that goes on with the same target keeps the session it started. */
	public synchronized void begin(final Object mode, final Object handle, final Object target, final Object context) {
		if (active && this.target == target && this.mode == mode) {
			return;
		}
		this.mode = mode;
		this.handle = handle;
		this.target = target;
		this.context = context;
		faceState = new ValueMap();
		changes.clear();
		active = true;
	}

	public synchronized void end() {
		active = false;
		target = null;
	}

	public Object getMode() {
		return mode;
	}

	public Object getHandle() {
		return handle;
	}

	public Object getTarget() {
		return target;
	}

	public Object getContext() {
		return context;
	}

	/** @return the state of the faces kept from the start of the edit; for an outline its state, taken once */
	public synchronized ValueMap faceState() {
		if (faceState.isEmpty() && target instanceof PolygonItem item) {
			faceState.putAll(item.captureState());
		}
		return faceState;
	}

	/** @return the state of the shape's vertices kept from the start of the edit */
	public ValueMap vertexState() {
		return faceState();
	}

	/** @return the element the edit started from: the state of the polygon shape edited, taken at its start */
	public Element2 getElement() {
		final Element2 element = new Element2();
		getProperties().forEach((k, v) -> element.put(String.valueOf(k), v));
		return element;
	}

	/** @return the properties kept from the start of the edit; for a polygon shape its snapshot, taken once */
	public synchronized PropertyMap getProperties() {
		if (faceState.isEmpty() && target instanceof PolygonShape shape) {
			faceState.putAll(shape.getSnapshot());
		}
		return faceState;
	}

	/** @return the steps made since the start */
	public List<Object> getChanges() {
		return changes;
	}
}
