package unnamed;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** A form that shows what was detected of a region: its name, kind, status and properties. */
public class DetectionForm extends JPanel {

	private static final long serialVersionUID = 1L;

	private final BaseRegion region;

	public DetectionForm(final BaseRegion region) {
		super(new BorderLayout());
		this.region = region;
	}

	public BaseRegion getRegion() {
		return region;
	}

	/** Lays out the form with the region's values as they are now. */
	public void initialize() {
		removeAll();
		add(new JLabel(region.getNameOrDefault() + " (" + region.getKind() + ") " + region.getStatus()), BorderLayout.NORTH);
		final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
		final Map<Object, Object> sorted = new TreeMap<>((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
		for (final Map.Entry<Object, Object> e : region.getAttributes().entrySet()) {
			sorted.put(e.getKey(), e.getValue());
		}
		sorted.forEach((k, v) -> model.addRow(new Object[] { k, v }));
		final JTable table = new JTable(model);
		table.setTableHeader(null);
		table.setEnabled(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
		revalidate();
	}
}
