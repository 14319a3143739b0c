package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * The panel that shows a document in a view dock: the document, how the view follows it ({@link Directory} mode,
 * sticky, hidden), the documents browsed before it and those to open again, and the docks listening to it. The
 * handle given a document last is the active one.
 */
public class ContentHandle extends AudioSource {
	private static final long serialVersionUID = 1L;
	private static final int HISTORY = 10;
	private static volatile ContentHandle active;

	private final transient List<Handleable> listeners = new CopyOnWriteArrayList<>();
	private final transient Deque<Document2> browsed = new ArrayDeque<>();
	private final transient Deque<Document2> reopened = new ArrayDeque<>();
	private final transient PovView view = new PovView(this);
	private transient Document2 document;
	private transient BufferedImage image;
	private Directory format = Directory.NONE;
	private boolean open;
	private boolean hidden;
	private boolean sticky;

	public ContentHandle() {
	}

	/** A handle on the workspace; with toolBar and statusBar those bars are shown. */
	public ContentHandle(final Workspace workspace, final ArrowStyle arrowStyle, final boolean toolBar,
			final boolean statusBar) {
		super(workspace, arrowStyle, toolBar, statusBar);
	}

	/** The handle given a document last, or null. */
	public static ContentHandle active() {
		return active;
	}

	public void addListener(final Handleable listener) {
		listeners.add(listener);
	}

	public void removeListener(final Handleable listener) {
		listeners.remove(listener);
	}

	private void fire(final PovEvent.Type type) {
		final DockEvent event = new DockEvent(type);
		listeners.forEach(l -> l.onEvent(event));
	}

	public Document2 getDocument() {
		return document;
	}

	/** Shows the document and its image; the one shown so far goes into the documents browsed. */
	public void setDocument(final Document2 document) {
		reopened.clear();
		show(document, browsed);
	}

	private void show(final Document2 next, final Deque<Document2> history) {
		if (document != null && document != next) {
			history.remove(document);
			history.addFirst(document);
			while (history.size() > HISTORY) {
				history.removeLast();
			}
		}
		document = next;
		if (next != null) {
			active = this;
		}
		image = imageOf(next);
		fire(PovEvent.Type.EVT_TYPE_HISTORY_CHANGE);
		repaint();
	}

	/** The image of the document: the one its converter keeps ({@link Converter#convert}) when ready, else its file's. */
	private static BufferedImage imageOf(final Document2 document) {
		if (document == null || document.getPath() == null) {
			return null;
		}
		final imaging.ConvertedImage converted = document.getConverter().convert(ConversionType.IMAGE, imaging.TransformMode.NONE);
		return converted.isReady() ? converted.getImage() : new imaging.ImageHandle(document.getPath(), null).getImage();
	}

	/** Draws the image shown, fitted into the panel. */
	@Override
	protected void paintComponent(final java.awt.Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			final double f = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
			g.drawImage(image, 0, 0, (int) (image.getWidth() * f), (int) (image.getHeight() * f), null);
		}
	}

	/** Goes back to the document browsed last. */
	public void browse() {
		if (!browsed.isEmpty()) {
			show(browsed.pollFirst(), reopened);
		}
	}

	/** Opens again the document left by {@link #browse()}. */
	public void open() {
		if (!reopened.isEmpty()) {
			show(reopened.pollFirst(), browsed);
		}
	}

	/**
	 * Opens the handle on the document: the listener (if any) is added, the state kept in the layout element and
	 * the mode (when given) are taken, the document is shown, and the handle is open with show.
	 */
	public void open(final Document2 document, final Directory format, final Element layout, final boolean show,
			final Task task, final Handleable listener, final boolean sticky) {
		if (listener != null) {
			addListener(listener);
		}
		if (layout != null) {
			restore(layout, task);
		}
		if (format != null) {
			setFormat(format);
		}
		setStickyState(sticky);
		setDocument(document);
		setOpen(show);
	}

	public String[] getBrowseHistory() {
		return browsed.stream().map(Document2::getName).toArray(String[]::new);
	}

	public String[] getOpenHistory() {
		return reopened.stream().map(Document2::getName).toArray(String[]::new);
	}

	public String getLabel() {
		return getViewId();
	}

	/** Whether the document shown has changes not saved. */
	public boolean isMarked() {
		return document != null && document.isModified();
	}

	/** Whether the document shown is a film. */
	public boolean isAnimated() {
		return document != null && document.isPlayable();
	}

	public boolean isPinEnabled() {
		return document != null;
	}

	/** Whether the view follows the selection (the mode's sync is on). */
	public boolean isFollowSelected() {
		return format != null && format.isSync();
	}

	public Directory getFormat() {
		return format;
	}

	public void setFormat(final Directory format) {
		this.format = format;
		view.getCore().update();
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
		view.getCore().update();
	}

	public boolean isSticky() {
		return sticky;
	}

	/** Keeps the document shown when another one is selected, or lets it go. */
	public void setStickyState(final boolean sticky) {
		this.sticky = sticky;
	}

	/** The colours of the image shown (RGB while none is). */
	public DocumentHandle.Format getImage() {
		final int t = image == null ? BufferedImage.TYPE_INT_RGB : image.getType();
		return new DocumentHandle.Format(t == BufferedImage.TYPE_BYTE_GRAY || t == BufferedImage.TYPE_USHORT_GRAY
				? ColorType.GRAY : image != null && image.getColorModel().hasAlpha() ? ColorType.RGBA : ColorType.RGB);
	}

	public void setImage(final BufferedImage image) {
		this.image = image;
		fire(PovEvent.Type.EVT_TYPE_IMAGE_OK);
	}

	/** Redraws the view. */
	public void reload() {
		view.getCore().update();
		fire(PovEvent.Type.EVT_TYPE_FINISHED);
	}

	public PovView getView() {
		return view;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(final boolean open) {
		this.open = open;
	}

	public void shutDown() {
		setVisible(false);
	}

	/** Takes the state a layout kept in the element: open, hidden, sticky and the view's mode. */
	public void restore(final Element element, final Task task) {
		open = Boolean.parseBoolean(element.getAttribute("open"));
		hidden = Boolean.parseBoolean(element.getAttribute("hidden"));
		sticky = Boolean.parseBoolean(element.getAttribute("sticky"));
		try {
			format = Directory.valueOf(element.getAttribute("mode"));
		} catch (final IllegalArgumentException e) {
			format = Directory.NONE;
		}
	}
}
