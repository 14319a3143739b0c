package unnamed;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * What the dockable views and the settings dialogs of the main window share: the frame, the application's
 * context and workspace, and the display mode; it redraws the window when a setting changes.
 */
public class DockContext {

	private static String flowKey;

	private final JFrame frame;
	private final AppContext config;
	private Workspace workspace;
	private AppContext3 view;
	private AppContext2 windowManager;
	private int mode;
	private boolean firstOption;
	private boolean secondOption;

	public DockContext(final JFrame frame, final AppContext config) {
		this.frame = frame;
		this.config = config;
	}

	/** @return the key of the media thread in use, null when none runs */
	public static String flowKey() {
		return flowKey;
	}

	public static void setFlowKey(final String key) {
		flowKey = key;
	}

	public JFrame getFrame() {
		return frame;
	}

	public JFrame getMainFrame() {
		return frame;
	}

	public Component getParentComponent() {
		return frame;
	}

	public AppContext getConfig() {
		return config;
	}

	/** @return the context of the application's view */
	public AppContext3 getAppContext() {
		return view;
	}

	public AppContext3 getView() {
		return view;
	}

	public void setView(final AppContext3 view) {
		this.view = view;
	}

	/** @return what keeps the list of the program's windows */
	public AppContext2 getWindowManager() {
		return windowManager;
	}

	public void setWindowManager(final AppContext2 windowManager) {
		this.windowManager = windowManager;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void setWorkspace(final Workspace workspace) {
		this.workspace = workspace;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(final int mode) {
		this.mode = mode;
	}

	public boolean isFirstOption() {
		return firstOption;
	}

	public void setFirstOption(final boolean firstOption) {
		this.firstOption = firstOption;
	}

	public boolean isSecondOption() {
		return secondOption;
	}

	public void setSecondOption(final boolean secondOption) {
		this.secondOption = secondOption;
	}

	/** Lays the frame out again. */
	public void refreshLayout() {
		if (frame != null) {
			frame.getContentPane().revalidate();
		}
	}

	/** Applies the current look to all components of the frame. */
	public void refreshStyles() {
		if (frame != null) {
			SwingUtilities.updateComponentTreeUI(frame);
		}
	}

	public void refreshView() {
		if (frame != null) {
			frame.repaint();
		}
	}

	public void refresh() {
		refreshLayout();
		refreshView();
	}

	private final PropertyMap properties = new PropertyMap();
	private final java.util.Map<ViewAction, Object> performed = new java.util.EnumMap<>(ViewAction.class);
	private Document2 shownDocument;

	/** What the docks of the window keep about themselves: their icons, paths and tooltips. */
	public PropertyMap getProperties() {
		return properties;
	}

	/** Makes the document the one the window shows; with reveal the window comes to the front. */
	public void showDocument(final Document2 document, final boolean select, final boolean reveal) {
		shownDocument = document;
		if (reveal && frame != null) {
			frame.toFront();
		}
		refreshView();
	}

	public Document2 getShownDocument() {
		return shownDocument;
	}

	/** Asks the views to perform the action (the source is who asks) and redraws the window. */
	public void perform(final ViewAction action, final Object source) {
		performed.put(action, source);
		refreshView();
	}

	private StreamPanel streamPanel = new StreamPanel();
	private String[] searchModel = { "name" };

	/** The panel of the stream of entries of the window, and the fields its search bar searches. */
	public StreamPanel getStreamPanel() {
		return streamPanel;
	}

	public void setStreamPanel(final StreamPanel streamPanel) {
		this.streamPanel = streamPanel;
	}

	public String[] getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(final String[] searchModel) {
		this.searchModel = searchModel;
	}
}
