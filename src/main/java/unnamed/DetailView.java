package unnamed;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import geometry.Range;
import net.miginfocom.swing.MigLayout;

/** The details of a folder scan: the items chosen of its result, the range of depths and a name filter. */
public class DetailView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final FolderScanDialog owner;
	private final JList<Object> items = new JList<>();
	private final JSpinner from = new JSpinner(new SpinnerNumberModel(0.0, -1e9, 1e9, 0.1));
	private final JSpinner to = new JSpinner(new SpinnerNumberModel(0.0, -1e9, 1e9, 0.1));
	private final JTextField filter = new JTextField();
	private Object scanResult;

	public DetailView(final FolderScanDialog owner) {
		super(new MigLayout("insets 4", "[][grow,fill]", "[grow,fill][][]"));
		this.owner = owner;
		add(new JScrollPane(items), "span 2, wrap");
		add(new JLabel("\u2195"));
		add(from, "split 2");
		add(to, "wrap");
		add(new JLabel("\u2315"));
		add(filter);
		filter.addActionListener(e -> owner.applySelection());
		items.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				owner.applySelection();
			}
		});
	}

	/** Shows the items of a result (an iterable one); an empty list for any other. */
	public void setScanResult(final Object result) {
		this.scanResult = result;
		final List<Object> list = new java.util.ArrayList<>();
		if (result instanceof Iterable<?> it) {
			it.forEach(list::add);
		}
		items.setListData(list.toArray());
	}

	public Object getScanResult() {
		return scanResult;
	}

	public List<Object> getSelection() {
		return items.getSelectedValuesList();
	}

	public Range getRange() {
		return new Range(((Number) from.getValue()).doubleValue(), ((Number) to.getValue()).doubleValue());
	}

	public String getFilter() {
		return filter.getText().trim();
	}
}
