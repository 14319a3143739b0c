package unnamed;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A row of a list of licence items: the item's key and what the licence still allows of it. */
public class LicenceRow extends JPanel {
	private static final long serialVersionUID = 1L;

	public LicenceRow(final Map.Entry<String, LicenceItem> entry) {
		setLayout(new MigLayout("insets 2", "[grow][right]"));
		add(new JLabel(entry.getKey()));
		add(new JLabel(entry.getValue() == null ? "-" : Integer.toString(entry.getValue().getCount())));
	}
}
