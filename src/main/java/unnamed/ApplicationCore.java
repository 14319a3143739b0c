package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core of the program's 3D view as its tool bars and settings see it: whether the view is on and pinned, the
 * quality and layout it is drawn with, its display settings and preferences (offsets, distances, overrun), the
 * views it captures, the measurement document open in it, and the actions sent to it. The last core made is the
 * current one.
 */
public class ApplicationCore {
	private static final String DOCK_LAYOUT = "view3d.dockLayout";
	private static volatile ApplicationCore current;

	private final CompletionCallback preferences = new CompletionCallback();
	private final List<CaptureSource> captureSources = new CopyOnWriteArrayList<>();
	private final DocumentHolder documentHolder = new DocumentHolder();
	private final List<DockHandle> dockHandles = new CopyOnWriteArrayList<>();
	private Quality quality = Quality.MEDIUM;
	private LayoutMode layout = LayoutMode.AUTOMATIC;
	private boolean enabled = true;
	private boolean pinned;
	private boolean editMode;

	public ApplicationCore() {
		current = this;
	}

	public static ApplicationCore current() {
		return current;
	}

	/** The controller the tool bars send the 3D view's actions to: the core itself. */
	public ApplicationCore getController() {
		return this;
	}

	/** Sends an action to those listening for it. */
	public void dispatch(final ActionKey key, final Object value) {
		AppRegistry.getInstance().fireAction(key, value);
	}

	public ColorSettings getSettings() {
		return new ColorSettings(AppContext3.getInstance());
	}

	public CompletionCallback getPreferences() {
		return preferences;
	}

	public Quality getQuality() {
		return quality;
	}

	public void setQuality(final Quality quality) {
		this.quality = quality;
	}

	public LayoutMode getLayout() {
		return layout;
	}

	public void setLayout(final LayoutMode layout) {
		this.layout = layout;
	}

	/** Whether the 3D view is shown. */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the view stays as it is when the selection changes. */
	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(final boolean pinned) {
		this.pinned = pinned;
	}

	/** The views drawn from the core's scene; the list may be added to. */
	public List<CaptureSource> getCaptureSources() {
		return captureSources;
	}

	public DocumentHolder getDocumentHolder() {
		return documentHolder;
	}

	public MeasurementDocument getActiveDocument() {
		return documentHolder.getDocument();
	}

	public void addKeyHandler(final KeyHandler handler) {
		AppRegistry.getInstance().addKeyHandler(handler);
	}

	public void removeKeyHandler(final KeyHandler handler) {
		AppRegistry.getInstance().removeKeyHandler(handler);
	}

	/** The project shown. */
	public Project getProject() {
		return Application.getProject();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** Switches between editing the scene and looking at it. */
	public void setEditMode(final boolean editMode) {
		this.editMode = editMode;
		dispatch(ActionKey.SET_ITEM_CREATE_MODE_CLASS, editMode);
	}

	/** Shows or hides the 3D view. */
	public void toggleView3D() {
		enabled = !enabled;
		dispatch(ActionKey.UPDATE_3DVIEW, enabled);
	}

	// the panels that can be docked beside the view

	public List<DockHandle> getDockHandles() {
		return dockHandles;
	}

	public DockHandle getDockHandle(final int index) {
		return dockHandles.get(index);
	}

	/** Which panels are docked: their indices, separated by ','; kept in the preferences. */
	public String getDockLayout() {
		final String layout = Settings.get(DOCK_LAYOUT);
		return layout == null ? "" : layout;
	}

	/** Docks the panels the layout names and takes the others out. */
	public void restoreDockLayout(final String layout) {
		final List<String> shown = List.of((layout == null ? "" : layout).split(","));
		for (int i = 0; i < dockHandles.size(); i++) {
			if (shown.contains(Integer.toString(i))) {
				dockHandles.get(i).show();
			} else {
				dockHandles.get(i).hide();
			}
		}
	}

	/** Keeps which panels are docked now as the layout. */
	public void storeDockLayout() {
		final StringBuilder b = new StringBuilder();
		for (int i = 0; i < dockHandles.size(); i++) {
			if (dockHandles.get(i).getDockParent() != null) {
				b.append(b.length() == 0 ? "" : ",").append(i);
			}
		}
		Settings.set(DOCK_LAYOUT, b.toString());
	}

	// the distances (metres) and offsets (ratios) of the view, kept with its preferences

	public void setMaxDistance(final double value, final boolean notify) {
		set("maxDistance", value, notify);
	}

	public void setMinDistance(final double value, final boolean notify) {
		set("minDistance", value, notify);
	}

	public void setLeftOffset(final double value, final boolean notify) {
		set("leftOffset", value, notify);
	}

	public void setRightOffset(final double value, final boolean notify) {
		set("rightOffset", value, notify);
	}

	/** How far the view runs on after a move stops. */
	public void setOverrun(final double value, final boolean notify) {
		set("overrun", value, notify);
	}

	private void set(final String key, final double value, final boolean notify) {
		preferences.put(key, value);
		if (notify) {
			dispatch(ActionKey.UPDATE_3DVIEW, key);
		}
	}
}
