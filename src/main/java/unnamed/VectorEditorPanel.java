package unnamed;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import geometry.Vector33;

import net.miginfocom.swing.MigLayout;

/**
 * Editor for a 3D vector.
 */
public class VectorEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Step size of the spinners.
	 */
	private static float defaultStep = 0.5f;

	private SpinnerNumberModel createSpinnerModel() {
		SpinnerNumberModel result = new SpinnerNumberModel(
				Float.valueOf(0.0f), null, null, Float.valueOf(defaultStep));
		result.addChangeListener(this::onSpinnerChanged);
		return result;
	}
	/**
	 * Human-readable title of this form fragment.
	 */
	private String title = "";

	private EmptyBorder labelBorder = new EmptyBorder(0,
			5, 0, 0);
	private TitledBorder titledBorder = new TitledBorder(null, STRINGS[6],
			TitledBorder.LEADING, TitledBorder.TOP, null, null);

	private JSpinner xSpinner;
	private JSpinner ySpinner;
	private JSpinner zSpinner;
	/**
	 * Optional toggle button with its own icons.
	 */
	private JToggleButton toggleButton;
	private JPanel spinnerPanel;
	private final List<Consumer<Vector33>> listeners = new CopyOnWriteArrayList<>();

	private static final String[] STRINGS;

	/*
	 * Decodes the string table: each block is a sequence of length-prefixed
	 * chunks, each chunk XOR-ed with a key and a 7-entry mask.
	 */
	static {
		String[] decoded = new String[19];
		int index = 0;
		String data = "";
		char chunkLength = ',';
		int key = 28;
		for (int block = 0; block < 2; block++) {
			if (block == 1) {
				data = "";
				chunkLength = '\u0005';
				key = 52;
			}
			int offset = 0;
			while (true) {
				char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 43;
						break;
					case 5:
						mask = 89;
						break;
					default:
						mask = 85;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				decoded[index++] = new String(chars).intern();
				offset += chunkLength;
				if (offset >= data.length())
					break;
				chunkLength = data.charAt(offset);
				offset++;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * Create the panel.
	 */
	public VectorEditorPanel(String title, boolean showToggle) {
		super();

		setTitle(title);
		int flag = FlowGuard.primary();
		setLayout(new MigLayout(STRINGS[17], STRINGS[7],
				""));
		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[0],
				STRINGS[4]));
		add(spinnerPanel, STRINGS[14]);

		JLabel xLabel = new JLabel("");
		spinnerPanel.add(xLabel, STRINGS[10]);
		xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), labelBorder));

		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, STRINGS[5]);
		xSpinner.setModel(createSpinnerModel());

		JLabel yLabel = new JLabel("");
		yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), labelBorder));
		spinnerPanel.add(yLabel, STRINGS[18]);

		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, STRINGS[3]);
		ySpinner.setModel(createSpinnerModel());

		JLabel zLabel = new JLabel("");
		zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), labelBorder));
		spinnerPanel.add(zLabel, STRINGS[16]);

		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, STRINGS[1]);
		zSpinner.setModel(createSpinnerModel());

		toggleButton = new JToggleButton("");
		if (showToggle) {
			toggleButton.setToolTipText(STRINGS[15]);
			final int EDGE = 16;
			final String basePath = STRINGS[9];
			{
				final URL icon = ResourceLocator.resolveUrl(basePath
						+ STRINGS[12]);
				toggleButton.setIcon(IconLoader2.loadIcon(icon, EDGE));
			}
			{
				final URL selectedIcon = ResourceLocator.resolveUrl(basePath
						+ STRINGS[13]);
				toggleButton.setSelectedIcon(IconLoader2.loadIcon(selectedIcon, EDGE));
			}
			{
				final URL rollOver = ResourceLocator.resolveUrl(basePath
						+ STRINGS[11]);
				toggleButton.setRolloverIcon(IconLoader2.loadIcon(rollOver, EDGE));
			}
			toggleButton.setMargin(new Insets(-2, 0, -2, 0));
			spinnerPanel.add(toggleButton, STRINGS[8]);
		}
		if (flag == 0)
			Bootstrap.launch(new String[4]);
	}

	public boolean addListener(Consumer<Vector33> listener) {
		return listeners.add(listener);
	}

	public boolean removeListener(Consumer<Vector33> listener) {
		return listeners.remove(listener);
	}

	private void onSpinnerChanged(ChangeEvent e) {
		int flag = FlowGuard.secondary();

		Iterator<Consumer<Vector33>> iterator = listeners.iterator();
		// with a set flag the first listener is taken without checking
		for (boolean first = flag != 0; first || iterator.hasNext(); first = false) {
			iterator.next().accept(getValue());
		}
	}

	public VectorEditorPanel(String title) {
		this(title, true);
	}

	private void setTitle(String title) {
		int flag = FlowGuard.secondary();

		this.title = title == null ? "" : title;

		if (this.title.equals("")) {
			this.title = "";
			setBorder(null);
			if (flag != 0) {
				titledBorder.setTitle(this.title);
				setBorder(titledBorder);
			}
		} else {
			titledBorder.setTitle(this.title);
			setBorder(titledBorder);
		}
		revalidate();
	}

	private float readSpinner(JSpinner spinner) {
		if (spinner == null)
			return 0.0f;
		return ((Number) spinner.getValue()).floatValue();
	}

	public Vector33 getValue() {
		return new Vector33(readSpinner(xSpinner), readSpinner(ySpinner),
				readSpinner(zSpinner));
	}

	public void setValue(Vector33 vector) {
		if (vector == null)
			vector = new Vector33(0.0, 0.0, 0.0);
		xSpinner.setValue(vector.getX());
		ySpinner.setValue(vector.getY());
		zSpinner.setValue(vector.getZ());
	}
}
