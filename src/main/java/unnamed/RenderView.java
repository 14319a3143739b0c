package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JPanel;

/** A view of a project: what it shows, the qualities of scans it offers and how it draws them. */
@SuppressWarnings("serial")
public abstract class RenderView extends JPanel implements ItemSelectionListener {

	/** Whether a quality of scans is offered, and whether it is chosen. */
	record QualityOption(boolean enabled, boolean selected) {
	}

	private final ViewRenderer renderer = new ViewRenderer(this);
	private final Map<ScanQuality, QualityOption> qualities = new EnumMap<>(ScanQuality.class);
	private String configKey = "";
	private String propertyPrefix = "";
	private String settingsKey = "";
	private ToolbarPosition toolbarPosition = ToolbarPosition.TOP;
	private boolean selectionEnabled = true;
	private boolean shadowsEnabled = true;
	private boolean labelsVisible = true;
	private boolean autoFit;
	private boolean editable = true;
	private boolean active;
	private Project project;
	private Object shown;

	protected RenderView() {
		super(new BorderLayout());
		setBackground(Color.BLACK);
	}

	public ViewRenderer getRenderer() {
		return renderer;
	}

	/** The key under which the view keeps its settings. */
	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public String getConfigKey() {
		return configKey;
	}

	public void setPropertyPrefix(String propertyPrefix) {
		this.propertyPrefix = propertyPrefix;
	}

	public String getPropertyPrefix() {
		return propertyPrefix;
	}

	public void setSettingsKey(String settingsKey) {
		this.settingsKey = settingsKey;
	}

	public String getSettingsKey() {
		return settingsKey;
	}

	public void setToolbarPosition(ToolbarPosition toolbarPosition) {
		this.toolbarPosition = toolbarPosition;
	}

	public ToolbarPosition getToolbarPosition() {
		return toolbarPosition;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setQualityOption(ScanQuality quality, boolean enabled, boolean selected) {
		qualities.put(quality, new QualityOption(enabled, selected));
	}

	public boolean isQualityEnabled(ScanQuality quality) {
		QualityOption option = qualities.get(quality);
		return option == null || option.enabled();
	}

	public void setShadowsEnabled(boolean shadowsEnabled) {
		this.shadowsEnabled = shadowsEnabled;
		repaint();
	}

	public void setLabelsVisible(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
		repaint();
	}

	/** Whether the view frames what it shows whenever that changes. */
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	/** Only an active view follows the selection and repaints. */
	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}

	public boolean isActive() {
		return active;
	}

	public void showProject(Project project) {
		this.project = project;
		this.shown = project;
		fit();
	}

	/** Shows the selected objects of the project. */
	public void showObjects(Collection<?> selection, Project project, boolean focus) {
		this.project = project;
		this.shown = selection.isEmpty() ? project : selection.iterator().next();
		if (focus) {
			renderer.focusOn(shown, null, true, null);
		}
		fit();
	}

	public Project getProject() {
		return project;
	}

	@Override
	public void onItemSelected(ItemEvent e) {
		if (selectionEnabled && active) {
			shown = e.getValue();
			fit();
		}
	}

	private void fit() {
		if (autoFit && shown != null) {
			renderer.focusOn(shown, null, false, null);
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!active || shown == null) {
			return;
		}
		g.setColor(shadowsEnabled ? Color.GRAY : Color.LIGHT_GRAY);
		if (labelsVisible) {
			g.drawString(String.valueOf(shown), 10, getHeight() / 2);
		}
	}
}
