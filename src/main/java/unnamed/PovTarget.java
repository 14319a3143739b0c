package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

import org.w3c.dom.Element;

/**
 * The panel that shows a node from its point of view: the node, its point-of-view mode, zoom and limits, the nodes
 * shown before and the points of view copied (shared by all panels).
 */
public class PovTarget extends AudioDevice {

	private static final int HISTORY = 10;
	private static final Deque<Record> copied = new ArrayDeque<>();

	private final Deque<Record> history = new ArrayDeque<>();
	private final PovView viewer = new PovView(this);
	private PovEventReceiver listener;
	private Record node;
	private Directory povType = Directory.NONE;
	private boolean active;
	private boolean open;
	private boolean loading;
	private boolean zoomed;
	private boolean limitLocked;

	public void setListener(final PovEventReceiver listener) {
		this.listener = listener;
	}

	public void removeListener(final PovEventReceiver listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	private void fire(final PovEvent.Type type) {
		if (listener != null) {
			listener.onEvent(new PovEvent(type));
		}
	}

	public Record getNode() {
		return node;
	}

	/** Shows the node; the node shown so far goes into the history. */
	public void setNode(final Record node) {
		if (this.node != null && this.node != node) {
			history.remove(this.node);
			history.addFirst(this.node);
			while (history.size() > HISTORY) {
				history.removeLast();
			}
		}
		this.node = node;
		active = node != null;
		fire(PovEvent.Type.EVT_TYPE_HISTORY_CHANGE);
	}

	public boolean isActive() {
		return active;
	}

	/** Copies the point of view of the node shown. */
	public void copy() {
		if (node != null) {
			copied.remove(node);
			copied.addFirst(node);
			fire(PovEvent.Type.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	/** Shows the point of view copied last. */
	public void paste() {
		if (!copied.isEmpty()) {
			setNode(copied.peekFirst());
		}
	}

	/** The names of the nodes shown before, the last first. */
	public String[] getNodeNames() {
		return history.stream().map(Record::getName).toArray(String[]::new);
	}

	/** The names of the points of view copied, the last first. */
	public String[] getPovNames() {
		return copied.stream().map(Record::getName).toArray(String[]::new);
	}

	public boolean isLoading() {
		return loading;
	}

	/** Redraws the view. */
	public void refresh() {
		loading = false;
		viewer.getCore().update();
		fire(PovEvent.Type.EVT_TYPE_FINISHED);
	}

	/** Whether the view may rotate about its point of view: when it shows a node. */
	public boolean canRotate() {
		return node != null && !loading;
	}

	public Directory getPovType() {
		return povType;
	}

	public void setPovType(final Directory povType) {
		this.povType = povType;
		viewer.getCore().update();
	}

	/** Whether the view shows its node from the node's own point of view. */
	public boolean isPovShown() {
		return povType != null && povType.isOn();
	}

	public boolean isZoomed() {
		return zoomed;
	}

	public void setZoom(final boolean on) {
		zoomed = on;
		viewer.getCore().update();
	}

	public boolean isLimitLocked() {
		return limitLocked;
	}

	/** Locks (hides) the limits of the view, or frees them. */
	public void setLimit(final boolean locked) {
		limitLocked = locked;
		viewer.getCore().update();
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(final boolean open) {
		this.open = open;
	}

	public void hideView() {
		setVisible(false);
	}

	public PovView getViewer() {
		return viewer;
	}

	/** Takes the state a layout kept in the element: open, point-of-view mode, zoom and limits. */
	public void loadState(final Element element, final Task task) {
		open = Boolean.parseBoolean(element.getAttribute("open"));
		zoomed = Boolean.parseBoolean(element.getAttribute("zoom"));
		limitLocked = Boolean.parseBoolean(element.getAttribute("limit"));
		try {
			povType = Directory.valueOf(element.getAttribute("pov"));
		} catch (final IllegalArgumentException e) {
			povType = Directory.NONE;
		}
	}
}
