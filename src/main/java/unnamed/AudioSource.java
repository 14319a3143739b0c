package unnamed;

/**
 * A device that shows a scene ({@link AudioDevice}) as a source that can be recorded and shown in a site panel: its
 * name, whether what it shows is valid, and the site panel it lies in.
 */
public class AudioSource extends AudioDevice {
	private static final long serialVersionUID = 1L;
	private static volatile String status;

	private transient SitePanel sitePanel;

	/** The status text of the recording going on; null when none is. */
	public static String getStatus() {
		return status;
	}

	public static void setStatus(final String text) {
		status = text;
	}

	/** The display mode of that name; the default one for a name that is none. */
	public static DisplayMode parseMode(final String name) {
		for (final DisplayMode m : DisplayMode.values()) {
			if (m.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
				return m;
			}
		}
		return DisplayMode.DEFAULT;
	}

	/** Marks what the source shows as valid or to be drawn again. */
	public void setValid(final boolean valid) {
		setUpToDate(valid);
	}

	private final transient KeyActions dispatcher = new KeyActions();
	private transient SiteView.Tool selectedTool;
	private String nodeName = "";

	/** The actions of the source by key. */
	public KeyActions getDispatcher() {
		return dispatcher;
	}

	/** The name of the node the source shows. */
	public String getNodeName() {
		return nodeName;
	}

	private transient SourceCanvas canvas;

	/** The 3D canvas of a source; the tool selected on it is the source's. */
	public class SourceCanvas extends SceneCanvas {
		private static final long serialVersionUID = 1L;

		public SiteView.Tool getSelectedTool() {
			return selectedTool;
		}
	}

	public AudioSource() {
	}

	/** A source on the workspace; with toolBar and statusBar those bars are shown. */
	public AudioSource(final Workspace workspace, final ArrowStyle arrowStyle, final boolean toolBar,
			final boolean statusBar) {
		super(workspace, toolBar, statusBar, arrowStyle);
	}

	/** The 3D canvas the source draws on; made when first asked for. */
	public synchronized SourceCanvas getCanvas() {
		if (canvas == null) {
			canvas = new SourceCanvas();
		}
		return canvas;
	}

	public SiteView.Tool getSelectedTool() {
		return selectedTool;
	}

	/** Runs a command of the source's tool bar: the default one fits the source into its place again. */
	public void perform(final String command) {
		if (javax.swing.Action.DEFAULT.equals(command)) {
			setAutoFit(true);
		}
		dispatcher.dispatch(ActionKey.UPDATE_3DVIEW, command);
	}

	/** Gives the source the size asked for. */
	public void setZoom(final int width, final int height) {
		setPreferredSize(new java.awt.Dimension(width, height));
		revalidate();
	}

	/** Whether the source fills the place it is given (its asked size dropped). */
	public void setAutoFit(final boolean fit) {
		if (fit) {
			setPreferredSize(null);
		}
		revalidate();
	}

	/** The site panel the source is shown in, or null. */
	public SitePanel getSitePanel() {
		return sitePanel;
	}
}
