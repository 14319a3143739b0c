/*
 * Edits a three-component vector through X, Y and Z spinners laid out with MigLayout, optionally
 * under a titled border and with a toggle button. Every spinner model change rebuilds the vector
 * from all three spinners and passes it to each registered consumer. setVector writes the spinners
 * one at a time, so consumers can see intermediate vectors.
 */
package unnamed;

import java.awt.Insets;
import java.net.URL;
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

import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Vector3d;

/**
 * Handles vector edits and notifies registered listeners.
 */
public class VectorInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Stepper value for spinners. Larger value = coarser control. */
	private static float step = 0.5f;

	/**
	 * Creates a number model for a spinner that notifies the listeners on change.
	 */
	private SpinnerNumberModel createModel() {
		// The model starts at 0 with no minimum or maximum and moves in steps of the static step,
		// e.g. 0, 0.5, 1.0.
		SpinnerNumberModel md = new SpinnerNumberModel(0f, null, null, step);
		// Each of the three models calls onChange, so any single spinner edit notifies all
		// listeners.
		md.addChangeListener(this::onChange);
		return md;
	}

	/** Border title */
	private String title = "";

	/** Left padding for the axis labels. */
	private EmptyBorder padding = new EmptyBorder(0, 5, 0, 0);

	/** Border */
	private TitledBorder titleBorder = new TitledBorder(null, strings[12], TitledBorder.LEADING, TitledBorder.TOP,
			null, null);

	/** Position fields */
	private JSpinner xSpinner;
	private JSpinner ySpinner;
	private JSpinner zSpinner;

	/**
	 * Always created, but it gets icons and is added only when enableToggle is true; no action is
	 * attached here.
	 */
	private JToggleButton toggle;
	private JPanel spinnerPanel;

	public VectorInputPanel(String title) {
		// The one-argument form always shows the toggle.
		this(title, true);
	}

	public VectorInputPanel(String title, boolean enableToggle) {
		setTitle(title);
		setLayout(new MigLayout(strings[1], strings[3], ""));

		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout(strings[0], strings[18], strings[8]));

		add(spinnerPanel, strings[6]);

		JLabel label_1 = new JLabel("");
		spinnerPanel.add(label_1, strings[16]);
		// The padding is wrapped around the label's existing border, so that border is kept and a
		// 5-pixel left inset is added.
		label_1.setBorder(new CompoundBorder(label_1.getBorder(), padding));

		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, strings[13]);
		xSpinner.setModel(createModel());

		JLabel label_2 = new JLabel("");
		label_2.setBorder(new CompoundBorder(label_2.getBorder(), padding));
		spinnerPanel.add(label_2, strings[5]);

		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, strings[9]);
		ySpinner.setModel(createModel());

		JLabel label_3 = new JLabel("");
		label_3.setBorder(new CompoundBorder(label_3.getBorder(), padding));
		spinnerPanel.add(label_3, strings[11]);

		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, strings[15]);
		zSpinner.setModel(createModel());

		toggle = new JToggleButton("");
		if (enableToggle) {
			toggle.setToolTipText(strings[2]);
			int w = 16;
			String iconFolder = strings[7];
			URL icon = ResourceLocator.resolveUrl(iconFolder + strings[4]);
			toggle.setIcon(Icons.load(icon, w));
			icon = ResourceLocator.resolveUrl(iconFolder + strings[17]);
			toggle.setSelectedIcon(Icons.load(icon, w));
			icon = ResourceLocator.resolveUrl(iconFolder + strings[10]);
			toggle.setRolloverIcon(Icons.load(icon, w));
			// The negative insets shrink the button's vertical margin by 2 pixels at the top and
			// bottom.
			toggle.setMargin(new Insets(-2, 0, -2, 0));
			spinnerPanel.add(toggle, strings[14]);
		}
	}

	/**
	 * Register listener to be notified of edits.
	 * 
	 * @param listener
	 * @return <tt>true</tt> if registered.
	 */
	public boolean addListener(Consumer<Vector3d> listener) {
		// Duplicates are allowed, so a listener added twice is called twice per change.
		return listeners.add(listener);
	}

	/**
	 * Unregister a listener. Listener will not receive updates.
	 * 
	 * @param listener
	 * @return <tt>true</tt> if the listener was registered.
	 */
	public boolean removeListener(Consumer<Vector3d> listener) {
		// Only one occurrence is removed per call.
		return listeners.remove(listener);
	}

	/**
	 * Copy-on-write iteration works on a snapshot, so listeners may add or remove listeners while
	 * being notified.
	 */
	private final List<Consumer<Vector3d>> listeners = new CopyOnWriteArrayList<>();

	private void onChange(ChangeEvent e) {
		for (Consumer<Vector3d> listener : listeners) {
			// getVector runs once per listener, so each listener gets its own new instance.
			listener.accept(this.getVector());
		}
	}

	private void setTitle(String title) {
		// A null title counts as empty, and an empty title removes the border entirely.
		this.title = title == null ? "" : title;
		if (!this.title.equals("")) {
			titleBorder.setTitle(this.title);
			setBorder(titleBorder);
		} else {
			this.title = "";
			setBorder(null);
		}
		this.revalidate();
	}

	private float readSpinner(JSpinner spinner) {
		// A missing spinner reads as 0.
		if (spinner == null) {
			return 0f;
		}
		// Values may be Float from the model or Double from setVector, so they are read through
		// Number. Narrowing to float means 0.1 comes back as about 0.10000000149011612.
		return ((Number) spinner.getValue()).floatValue();
	}

	public Vector3d getVector() {
		return new Vector3d(
				readSpinner(xSpinner),
				readSpinner(ySpinner),
				readSpinner(zSpinner));
	}

	/**
	 * Sets the fields to the specified value.
	 * 
	 * @param value
	 */
	public void setVector(Vector3d value) {
		// A null value sets all three spinners to zero.
		if (value == null) {
			value = new Vector3d(0.0, 0.0, 0.0);
		}
		// Each setValue can fire onChange, so going from (0,0,0) to (1,2,3) can notify (1,0,0),
		// then (1,2,0), then (1,2,3).
		xSpinner.setValue(value.getX());
		ySpinner.setValue(value.getY());
		zSpinner.setValue(value.getZ());
	}

	/**
	 * Table read by index for the layout constraints, tooltip and icon paths used above.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int index = -1;
		int key = 16;
		boolean lastPart = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask = pos % 7 == 0 ? 52 : pos % 7 == 1 ? 9 : pos % 7 == 2 ? 50 : pos % 7 == 3 ? 79
						: pos % 7 == 4 ? 33 : pos % 7 == 5 ? 102 : 44;
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
			} else if (!lastPart) {
				data = "";
				dataLength = data.length();
				chunkLength = 10;
				index = -1;
				key = 40;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
