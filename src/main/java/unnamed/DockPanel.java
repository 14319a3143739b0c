package unnamed;

import java.awt.Component;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * A dockable panel of the main window: its context, its id, its title-bar actions, whether its view is loaded, and
 * the file its layout is kept in. Subclasses override the hooks they need; the hooks of one kind pass the call on
 * to each other (the content and the storage path go by several names).
 */
public abstract class DockPanel<C> extends DefaultDockable {

	private final C context;
	private final Path id;
	private boolean loaded;

	protected DockPanel(final C context, final Path id) {
		this.context = context;
		this.id = id;
		addDockableStateListener(e -> {
			if (isDockableShowing()) {
				onShow();
			} else {
				onHide();
			}
		});
	}

	public C getContext() {
		return context;
	}

	public Path getId() {
		return id;
	}

	/** Names the dockable after its id until a subclass sets a title. */
	public void initialize() {
		setFactoryID(id.toString());
		setTitleText(id.getSegmentCount() > 0 ? id.getLastSegment() : "");
	}

	public void initDockable() {
		initialize();
	}

	public void initializeView() {
		initialize();
	}

	protected DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource();
	}

	/** The component that shows the content: by default the first one added. */
	public Component getView() {
		return getContentPane().getComponentCount() > 0 ? getContentPane().getComponent(0) : null;
	}

	public Component getContent() {
		return getView();
	}

	public Component getContentComponent() {
		return getContent();
	}

	public Component getViewComponent() {
		return getContentComponent();
	}

	/** The file the layout of the dockable is kept in, or null when it keeps none. */
	protected java.nio.file.Path defaultPath() {
		return null;
	}

	protected java.nio.file.Path getStoragePath() {
		return defaultPath();
	}

	protected java.nio.file.Path getPath() {
		return getStoragePath();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Lets the view go (it is loaded again by {@link #loadView()}). */
	public void startLoading() {
		loaded = false;
	}

	public void loadView() {
		loaded = true;
	}

	/** Loads the view anew (an action of the title bar). */
	public void reload(final java.awt.event.ActionEvent e) {
		startLoading();
		loadView();
	}

	/** Called by a subclass when it has loaded its view. */
	protected void onViewLoaded() {
	}

	/** Whether the dockable can be used now; {@link #getDisabledReason()} tells why not. */
	protected boolean isAvailable() {
		return context != null;
	}

	protected String getDisabledReason() {
		return isAvailable() ? "" : getTitleText();
	}

	protected boolean shouldShow() {
		return true;
	}

	public String getStatusText() {
		return getTitleText();
	}

	/** Called when the dockable comes into view, and when it goes out of view. */
	public void onShow() {
	}

	public void onHide() {
	}
}
