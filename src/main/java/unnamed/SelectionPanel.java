package unnamed;

/** The scan view of the main window: a view of items with the header, tool bar, filter and status it shows. */
public class SelectionPanel extends ViewController {
	private static final long serialVersionUID = 1L;

	private final LayoutMode layoutMode;
	private final java.util.Map<ScanType, Boolean> scanTypes = new java.util.EnumMap<>(ScanType.class);
	private String labelText = "";
	private String propertyPrefix = "";
	private String helpKey = "";
	private Alignment tabAlignment = Alignment.TOP;
	private boolean toolbarVisible = true;
	private boolean filterVisible = true;
	private boolean headerVisible = true;
	private boolean statusVisible = true;
	private boolean compactMode;

	public SelectionPanel(final MainFrame4 owner, final AppRegistry session, final LayoutMode layoutMode,
			final boolean active, final Object options) {
		super(owner, session, false);
		this.layoutMode = layoutMode;
		setActive(active);
	}

	public void setLabelText(final String text) {
		labelText = text;
	}

	public void setToolbarVisible(final boolean visible) {
		toolbarVisible = visible;
	}

	/** Offers the scan type in the view, or not. */
	public void setScanTypeOptions(final ScanType type, final boolean offered, final boolean chosen) {
		scanTypes.put(type, offered);
	}

	public void setFilterVisible(final boolean visible) {
		filterVisible = visible;
	}

	public void setHeaderVisible(final boolean visible) {
		headerVisible = visible;
	}

	public void setCompactMode(final boolean compact) {
		compactMode = compact;
	}

	public void setStatusVisible(final boolean visible) {
		statusVisible = visible;
	}

	public void setPropertyPrefix(final String prefix) {
		propertyPrefix = prefix;
	}

	public void setHelpKey(final String key) {
		helpKey = key;
	}

	public void setTabAlignment(final Alignment alignment) {
		tabAlignment = alignment;
	}

	/** Shows the items of the context from now on. */
	public void setContext(final AppContext2 context) {
		showItems(java.util.Set.of(), context, false);
	}
}
