package unnamed;

import error.Point3d;

import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Tuple3d;

/** A titled row of three spinners that edits a point or a size; a change is passed on to its listener. */
public class OptionToggle extends JPanel {

	private final JSpinner[] spinners = new JSpinner[3];
	private Consumer<Point3d> changeListener;
	private boolean updating;

	public OptionToggle(final String title) {
		this(title, true);
	}

	/** @param signed whether values below zero are allowed (not for a size) */
	public OptionToggle(final String title, final boolean signed) {
		super(new MigLayout("insets 0", "[][grow][grow][grow]"));
		add(new JLabel(title));
		for (int i = 0; i < 3; i++) {
			spinners[i] = new JSpinner(new SpinnerNumberModel(0.0, signed ? -1e9 : 0.0, 1e9, 0.1));
			spinners[i].addChangeListener(e -> fireChanged());
			add(spinners[i], "growx");
		}
	}

	public void setValue(final Tuple3d value) {
		updating = true;
		spinners[0].setValue(value.x);
		spinners[1].setValue(value.y);
		spinners[2].setValue(value.z);
		updating = false;
	}

	public Point3d getValue() {
		return new Point3d(number(0), number(1), number(2));
	}

	public void setChangeListener(final Consumer<Point3d> listener) {
		this.changeListener = listener;
	}

	private double number(final int i) {
		return ((Number) spinners[i].getValue()).doubleValue();
	}

	private void fireChanged() {
		if (!updating && changeListener != null) {
			changeListener.accept(getValue());
		}
	}
}
