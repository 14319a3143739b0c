package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The main view of a document: a tool bar over the view, the view modes the tool bar chooses, the overlays it shows
 * and the detail panels it keeps up to date with the shown document.
 */
@SuppressWarnings("serial")
public class MainController extends JPanel implements ItemSelectionListener {

	/** Overlays that the tool bar of the view switches on and off. */
	public enum Overlay {
		SETTINGS, MODES, OPTIONS, TOGGLE, RESET, CLEAR
	}

	final JFrame owner;
	private final AppContext2 scene;
	private final ViewRenderer renderer;
	private final ViewToolBar toolBar;
	private final List<DetailPanel> detailPanels = new ArrayList<>();
	private final List<DataModel> items = new ArrayList<>();
	private final Set<Overlay> overlays = EnumSet.of(Overlay.SETTINGS, Overlay.MODES, Overlay.OPTIONS);
	private Document3 document;
	private Project project;
	private boolean active = true;
	private int viewMode = 1;
	private int modeOneVariant = 1;
	private int modeTwoVariant = 1;
	private int displayMode;

	public MainController(JFrame owner, AppContext2 scene, boolean withToolBar) {
		super(new BorderLayout());
		this.owner = owner;
		this.scene = scene;
		this.renderer = new ViewRenderer(this);
		this.toolBar = new ViewToolBar(this);
		if (withToolBar) {
			add(toolBar.getToolBar(), BorderLayout.NORTH);
		}
		setBackground(Color.BLACK);
	}

	public AppContext2 getScene() {
		return scene;
	}

	public ViewRenderer getRenderer() {
		return renderer;
	}

	/** The shown document, or null. */
	public Document3 getDocument() {
		return document;
	}

	public Document3 getSelected() {
		return document;
	}

	/** Shows the document and tells the tool bar and the detail panels. */
	public void setDocument(Document3 document) {
		this.document = document;
		toolBar.refresh();
		for (DetailPanel panel : detailPanels) {
			panel.setItem(document);
		}
		repaint();
	}

	/** Shows the selected objects of the project: the first document among them, or none. */
	public void showObjects(Collection<?> selection, Project project, boolean focus) {
		this.project = project;
		Document3 shown = null;
		for (Object o : selection) {
			if (o instanceof Document3 d) {
				shown = d;
				break;
			}
		}
		setDocument(shown);
		if (focus && shown != null) {
			renderer.focusOn(shown, null, true, null);
		}
	}

	public Project getProject() {
		return project;
	}

	@Override
	public void onItemSelected(ItemEvent e) {
		if (e.getValue() instanceof Document3 d) {
			setDocument(d);
		}
	}

	@Override
	public void onItemDeselected(ItemEvent e) {
		if (e.getValue() == document) {
			setDocument(null);
		}
	}

	/** Keeps the detail panel up to date with the shown document. */
	public void attach(DetailPanel panel) {
		detailPanels.add(panel);
	}

	/** Only an active view follows the selection and repaints. */
	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			repaint();
		}
	}

	public boolean isActive() {
		return active;
	}

	/** Redraws the view; the first flag refreshes the tool bar too, the second puts the camera back. */
	public void refresh(boolean withToolBar, boolean resetView) {
		if (withToolBar) {
			toolBar.refresh();
		}
		if (resetView) {
			renderer.resetView();
		}
		repaint();
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public int getModeOneVariant() {
		return modeOneVariant;
	}

	public void setModeOneVariant(int variant) {
		this.modeOneVariant = variant;
	}

	public int getModeTwoVariant() {
		return modeTwoVariant;
	}

	public void setModeTwoVariant(int variant) {
		this.modeTwoVariant = variant;
	}

	/** Shows the document in the chosen view mode. */
	public void updateView() {
		for (DetailPanel panel : detailPanels) {
			panel.refresh();
		}
		repaint();
	}

	public boolean isOverlay(Overlay overlay) {
		return overlays.contains(overlay);
	}

	public void setOverlay(Overlay overlay, boolean shown) {
		if (shown) {
			overlays.add(overlay);
		} else {
			overlays.remove(overlay);
		}
		repaint();
	}

	public boolean isToggleActive() {
		return isOverlay(Overlay.TOGGLE);
	}

	/** Asks the listeners of the view ("detection" property) to run the step of the detection on the document. */
	public void runDetection(int step) {
		if (document != null) {
			firePropertyChange("detection", 0, step);
		}
	}

	/** The results shown with the document. */
	public List<DataModel> getItems() {
		return items;
	}

	public void addItem(DataModel item) {
		items.add(item);
		repaint();
	}

	/** Adds picked points of the camera to the view. */
	public void addPoints(PointIndex<?> points, Object camera, boolean show) {
		renderer.addPoints(points, show);
	}

	public void setMode(ColorScheme scheme) {
		renderer.setColorScheme(scheme);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!active) {
			return;
		}
		g.setColor(Color.LIGHT_GRAY);
		int y = getHeight() / 2;
		g.drawString(document == null ? "" : String.valueOf(document), 10, y);
		g.drawString(items.size() + " / " + renderer.getHighlighted().size(), 10, y + 16);
	}
}
