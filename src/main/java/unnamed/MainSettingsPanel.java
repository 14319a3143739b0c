package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The main settings of the views of a controller: the overview and the navigator, and the automatic selection. */
public class MainSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	final DockController2 controller;

	public MainSettingsPanel(final DockController2 controller) {
		super(new MigLayout("", "[grow]"));
		this.controller = controller;
		final JCheckBox overview = new JCheckBox(Messages.get("settings.main.overview"), true);
		overview.addActionListener(e -> controller.setOverviewEnabled(overview.isSelected()));
		final JCheckBox navigator = new JCheckBox(Messages.get("settings.main.navigator"), true);
		navigator.addActionListener(e -> controller.setNavigatorEnabled(navigator.isSelected()));
		final JCheckBox autoSelect = new JCheckBox(Messages.get("settings.main.autoselect"), Selection.isAutoSelect());
		autoSelect.addActionListener(e -> Selection.setAutoSelect(autoSelect.isSelected()));
		add(overview, "wrap");
		add(navigator, "wrap");
		add(autoSelect, "wrap");
	}
}
