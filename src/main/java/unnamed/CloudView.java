package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The 3D view of a dockable viewer: the point cloud of a data source on its canvas, with a title and description, the
 * page sizes of images it may load (and the one it loads), and whether it renders, edits, selects and fits.
 */
public class CloudView extends SceneDevice implements ViewerListener {
	private static final long serialVersionUID = 1L;

	private final UpdateMode updateMode;
	private final Map<PageSize, Boolean> pageSizes = new EnumMap<>(PageSize.class);
	private transient DataSource dataSource;
	private String title;
	private String description;
	private int imageLoading = -1;
	private Alignment alignment = Alignment.CENTER;
	private boolean active;
	private boolean rendering = true;
	private boolean editingEnabled = true;
	private boolean autoFit;
	private boolean menuVisible = true;

	/** A view in the context of the owner's window. */
	public CloudView(final AppContext5 owner, final UpdateMode updateMode, final boolean toolBar, final ArrowStyle arrows) {
		super(Workspace.getInstance(), toolBar, true, arrows);
		this.updateMode = updateMode;
		setLayout(new BorderLayout());
		add(getCanvas(), BorderLayout.CENTER);
	}

	/** The camera of the view. */
	public SceneViewer getCamera() {
		return viewer;
	}

	/** Back to the camera the view started with. */
	public void resetView() {
		setCameraPreset(getCameraPreset() != null ? getCameraPreset() : CameraPreset.FRONT);
	}

	public void setDisplayEnabled(final boolean on) {
		getCanvas().setVisible(on);
	}

	public boolean isContentVisible() {
		return getCanvas().isVisible();
	}

	public void setContentVisible(final Boolean visible) {
		getCanvas().setVisible(visible == null || visible);
	}

	/** Whether the view shows a data source. */
	public boolean isLoaded() {
		return dataSource != null;
	}

	public void setDataSource(final DataSource source) {
		dataSource = source;
		if (updateMode == UpdateMode.AUTOMATIC) {
			viewer.requestRender();
		}
	}

	public void setActive(final boolean on) {
		active = on;
		rendering = on;
	}

	public boolean isActive() {
		return active;
	}

	/** Stops drawing until the view is activated again. */
	public void stopRendering() {
		rendering = false;
	}

	/** Lets the data source go. */
	public void release() {
		stopRendering();
		dataSource = null;
	}

	public void setEditingEnabled(final boolean on) {
		editingEnabled = on;
	}

	public void setSelectionEnabled(final boolean on, final boolean contextMenu) {
		setSelectionEnabled(on);
		setContextMenuEnabled(contextMenu);
	}

	public void setAutoFit(final boolean on) {
		autoFit = on;
	}

	/** Lets the view load images of the page size, and whether it loads them now. */
	public void setPageSizeEnabled(final PageSize size, final boolean enabled, final boolean selected) {
		pageSizes.put(size, enabled && selected);
	}

	public void setMenuVisible(final boolean visible) {
		menuVisible = visible;
	}

	public void setStatusVisible(final boolean visible) {
		setStatusBarVisible(visible);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	/** Which of the images of a station the view loads (-1 for none). */
	public int getImageLoading() {
		return imageLoading;
	}

	public void setImageLoading(final int position) {
		imageLoading = position;
	}

	public void setAlignment(final Alignment alignment) {
		this.alignment = alignment;
	}

	/** The captions of the title: the view's title and the data source it shows; with project also the edit state. */
	public List<String> getCaptions(final boolean project) {
		final List<String> captions = new ArrayList<>();
		if (title != null && !title.isEmpty()) {
			captions.add(title);
		}
		if (dataSource != null) {
			captions.add(dataSource.getSourceName());
		}
		if (project && !editingEnabled) {
			captions.add(Messages.get("view.readOnly"));
		}
		return captions;
	}

	@Override
	public void viewChanged(final Object source) {
		if (rendering) {
			viewer.requestRender();
		}
	}
}
