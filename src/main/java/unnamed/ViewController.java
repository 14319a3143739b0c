package unnamed;

import java.awt.BorderLayout;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * The view of the items of the main window: which items it shows, the one selected, and how a document is laid
 * out in it (view type, size mode, zoom mode).
 */
public class ViewController extends JPanel implements ModelListener {
	private static final long serialVersionUID = 1L;

	/** The camera of the view. */
	public static class View {
		private boolean interactive = true;
		private CameraSetting cameraSetting = CameraSetting.DEFAULT;
		private Object projection;
		private Object focus;
		private Object focusMode;

		public void setInteractive(final boolean interactive) {
			this.interactive = interactive;
		}

		public boolean isInteractive() {
			return interactive;
		}

		public void setCameraSetting(final CameraSetting setting) {
			this.cameraSetting = setting;
		}

		public void setProjection(final Object projection) {
			this.projection = projection;
		}

		/** @return the node of the scene the view shows: the view itself */
		public Object getNode() {
			return this;
		}

		/** Forgets what the camera was turned to. */
		public void resetView() {
			focus = null;
			focusMode = null;
			cameraSetting = CameraSetting.DEFAULT;
		}

		/** Turns the camera to the item, in the mode given. */
		public void focusOn(final Object item, final Object target, final boolean animate, final Object mode) {
			focus = item;
			focusMode = mode;
		}
	}

	protected final MainFrame4 owner;
	protected final AppRegistry session;
	private final View view = new View();
	private final Set<Object> items = new LinkedHashSet<>();
	private AppContext2 context;
	private Document3 selected;
	private boolean active;
	private boolean autoEnabled;
	private int pageLayout;
	private int rotation;
	private boolean mirrored;
	private int viewType = 1;
	private int sizeMode = 1;
	private int zoomMode = 2;

	public ViewController(final MainFrame4 owner, final AppRegistry session, final boolean autoEnabled) {
		super(new BorderLayout());
		this.owner = owner;
		this.session = session;
		this.autoEnabled = autoEnabled;
	}

	public View getView() {
		return view;
	}

	public Document3 getSelectedItem() {
		return selected;
	}

	public Document3 getCurrentItem() {
		return selected;
	}

	public void setActive(final boolean active) {
		this.active = active;
		repaint();
	}

	public boolean isActive() {
		return active;
	}

	/** Draws the view anew; visible shows it, markExternal marks the change as made outside. */
	public void refresh(final boolean visible, final boolean markExternal) {
		if (visible) {
			setVisible(true);
		}
		repaint();
	}

	/** Shows the items of the context; the first item becomes the selected one, and with fit the camera's focus. */
	public void showItems(final Set<?> shown, final AppContext2 newContext, final boolean fit) {
		context = newContext;
		items.clear();
		items.addAll(shown);
		selected = null;
		for (final Object o : items) {
			if (o instanceof Document3 item) {
				selected = item;
				break;
			}
		}
		if (fit && selected != null) {
			view.focusOn(selected, null, false, null);
		}
		repaint();
	}

	public AppContext2 getContext() {
		return context;
	}

	public boolean isAutoEnabled() {
		return autoEnabled;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(final int viewType) {
		this.viewType = viewType;
	}

	public int getSizeMode() {
		return sizeMode;
	}

	public void setSizeMode(final int sizeMode) {
		this.sizeMode = sizeMode;
	}

	public int getZoomMode() {
		return zoomMode;
	}

	public void setZoomMode(final int zoomMode) {
		this.zoomMode = zoomMode;
	}

	public void setAutoEnabled(final boolean autoEnabled) {
		this.autoEnabled = autoEnabled;
	}

	/** Shows the pages of a document: 0 the whole view, 1 one page, 2 two pages side by side. */
	public void setPageLayout(final int layout) {
		pageLayout = layout;
		applyViewSettings();
	}

	/** Turns the document by a quarter more. */
	public void rotate() {
		rotation = (rotation + 90) % 360;
		applyViewSettings();
	}

	/** Shows the document mirrored, or not any more. */
	public void toggleMirror() {
		mirrored = !mirrored;
		applyViewSettings();
	}

	/** Lays out the document anew after the view type, size or zoom mode changed. */
	public void applyViewSettings() {
		revalidate();
		repaint();
	}
}
