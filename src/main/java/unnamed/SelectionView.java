package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A view of the nodes that are selected in the viewer, with a layer of highlights for each context. */
@SuppressWarnings("serial")
public class SelectionView extends Selection implements ModelListener {

	/** The drawing of the view: its data format and its layers. */
	public class View {

		private DataFormat format = DataFormat.STANDARD;
		private final LayerCollection layers = new LayerCollection(SelectionView.this::repaint);

		public void setFormat(DataFormat format) {
			this.format = format;
			refresh();
		}

		public DataFormat getFormat() {
			return format;
		}

		public LayerCollection getLayers() {
			return layers;
		}

		public void refresh() {
			repaint();
		}
	}

	final ViewerFrame owner;
	private final AppRegistry model;
	private final LayoutMode layoutMode;
	private final View view = new View();
	private final Map<ScanMode, Boolean> modes = new EnumMap<>(ScanMode.class);
	private final Set<Object> nodes = new LinkedHashSet<>();
	private String viewKey = "";
	private String statusKey = "";
	private String headerKey = "";
	private boolean editable = true;
	private boolean toolBarShown = true;
	private boolean statusShown = true;
	private boolean locked;
	private boolean autoFit;
	private boolean active;
	private Alignment alignment = Alignment.TOP;
	private AppContext context;
	private DumpTree filter;

	public SelectionView(ViewerFrame owner, AppRegistry model, LayoutMode layoutMode, boolean active, Object options) {
		this.owner = owner;
		this.model = model;
		this.layoutMode = layoutMode;
		this.active = active;
		setBackground(Color.BLACK);
	}

	public View getView() {
		return view;
	}

	public AppRegistry getModel() {
		return model;
	}

	public LayoutMode getLayoutMode() {
		return layoutMode;
	}

	public void setViewKey(String viewKey) {
		this.viewKey = viewKey;
	}

	public void setStatusKey(String statusKey) {
		this.statusKey = statusKey;
	}

	public void setHeaderKey(String headerKey) {
		this.headerKey = headerKey;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Offers the scan mode in the view, or not; the last flag chooses it. */
	public void setModeEnabled(ScanMode mode, boolean enabled, boolean selected) {
		modes.put(mode, enabled);
	}

	public boolean isModeEnabled(ScanMode mode) {
		return modes.getOrDefault(mode, true);
	}

	public void setToolBarShown(boolean shown) {
		this.toolBarShown = shown;
	}

	public void setStatusShown(boolean shown) {
		this.statusShown = shown;
	}

	/** A locked view keeps its camera where it is. */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	/** Shows only the parts of the nodes that the filter keeps. */
	public void applyFilter(DumpTree filter) {
		this.filter = filter;
		repaint();
	}

	public DumpTree getFilter() {
		return filter;
	}

	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}

	public void setContext(AppContext context) {
		this.context = context;
	}

	public AppContext getContext() {
		return context;
	}

	/** Shows the nodes of the context; the view frames them unless it is locked or told not to. */
	public void showNodes(Collection<?> shownNodes, AppContext context, boolean fit) {
		this.context = context;
		nodes.clear();
		nodes.addAll(shownNodes);
		if ((fit || autoFit) && !locked) {
			setTarget(nodes.isEmpty() ? null : nodes.iterator().next());
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!active) {
			return;
		}
		g.setColor(Color.LIGHT_GRAY);
		int y = alignment == Alignment.TOP ? 16 : getHeight() / 2;
		for (Object node : nodes) {
			g.drawString(String.valueOf(node), 10, y);
			y += 16;
		}
	}
}
