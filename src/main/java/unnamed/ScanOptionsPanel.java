package unnamed;

/** The tree panel of a folder scan dialog: it belongs to the dialog and loads as its load mode says. */
public class ScanOptionsPanel extends TreePanel {

	private static final long serialVersionUID = 1L;

	private final FolderScanDialog owner;
	private final AppContext2 controller;
	private final Object loadMode;
	private final boolean preview;
	private final Object filter;

	/**
	 * @param loadMode when the scan is loaded (a value of LoadMode)
	 * @param preview whether the 3D preview follows the tree
	 * @param filter the filter of the elements shown, or null for all
	 */
	public ScanOptionsPanel(final FolderScanDialog owner, final AppContext2 controller, final Object loadMode,
			final boolean preview, final Object filter) {
		this.owner = owner;
		this.controller = controller;
		this.loadMode = loadMode;
		this.preview = preview;
		this.filter = filter;
	}

	public Object getFilter() {
		return filter;
	}
}
