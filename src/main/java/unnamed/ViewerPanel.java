package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumMap;
import java.util.Map;

/** A dockable 3D viewer: a controller with its view, and the ways the user may move through the scene. */
@SuppressWarnings("serial")
public class ViewerPanel extends CaptureSource {

	/** Eye height of a person standing on the floor, in metres. */
	public static final double HUMAN_HEIGHT = 1.7;

	private final Map<ScanType, Boolean> modes = new EnumMap<>(ScanType.class);
	private String title = "";
	private String iconPath = "";
	private boolean gridVisible = true;
	private boolean draggable = true;
	private boolean showTitle = true;
	private boolean snapping = true;
	private boolean flyMode;
	private double eyeHeight = Double.NaN;

	public ViewerPanel(MainController controller) {
		super(new BorderLayout());
		setController(controller);
		if (controller != null) {
			add(controller, BorderLayout.CENTER);
		}
		setBackground(Color.BLACK);
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	public String getTitle() {
		return title;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		repaint();
	}

	public void setTooltip(String tooltip) {
		setToolTipText(tooltip);
	}

	/** The folder of the icons of the viewer's tool bars. */
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
		repaint();
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	/** Offers the scan quality in the viewer, or not; the last flag chooses it. */
	public void addMode(ScanType mode, boolean enabled, boolean selected) {
		modes.put(mode, enabled);
	}

	public boolean isModeEnabled(ScanType mode) {
		return modes.getOrDefault(mode, true);
	}

	/** Whether the viewer can be dragged out of its dock. */
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isDraggable() {
		return draggable;
	}

	/** Whether picked points snap to the scene's points. */
	public void setSnapping(boolean snapping) {
		this.snapping = snapping;
	}

	public boolean isSnapping() {
		return snapping;
	}

	/** Whether the camera flies freely rather than walking on the floor. */
	public boolean isFlyMode() {
		return flyMode;
	}

	public void toggleFlyMode() {
		flyMode = !flyMode;
		repaint();
	}

	/** Puts the camera at the eye height of a person standing on the floor. */
	public void applyHumanHeight() {
		eyeHeight = HUMAN_HEIGHT;
		flyMode = false;
		repaint();
	}

	/** The height of the camera above the floor, or NaN while it flies. */
	public double getEyeHeight() {
		return flyMode ? Double.NaN : eyeHeight;
	}

	@Override
	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (showTitle && title != null && !title.isEmpty()) {
			g.setColor(Color.WHITE);
			g.drawString(title, 8, getHeight() - 8);
		}
	}
}
