package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/** A label with a number spinner or a choice box beside it; listeners hear of each change of the value. */
public class LabeledControl extends JPanel {
	private static final long serialVersionUID = 1L;

	private final EventListenerList valueListeners = new EventListenerList();
	private SpinnerNumberModel numbers;
	private JComboBox<String> choices;

	/** A spinner of the whole numbers from min to max. */
	public LabeledControl(final String label, final int min, final int max, final int value) {
		this(label);
		numbers = new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1);
		final JSpinner spinner = new JSpinner(numbers);
		spinner.addChangeListener(e -> fire());
		add(spinner, "growx");
	}

	/** A choice of the names; the value is the index of the one chosen. */
	public LabeledControl(final String label, final String[] names, final int selected) {
		this(label);
		choices = new JComboBox<>(names);
		choices.setSelectedIndex(selected);
		choices.addActionListener(e -> fire());
		add(choices, "growx");
	}

	private LabeledControl(final String label) {
		super(new MigLayout("insets 0", "[][grow,fill]"));
		add(new JLabel(label));
	}

	public int getValue() {
		return numbers != null ? numbers.getNumber().intValue() : choices.getSelectedIndex();
	}

	public void setValue(final int value) {
		if (numbers != null) {
			numbers.setValue(value);
		} else {
			choices.setSelectedIndex(value);
		}
	}

	public void addValueListener(final ActionListener listener) {
		valueListeners.add(ActionListener.class, listener);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		for (final java.awt.Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}

	/** Same as {@link #addValueListener}. */
	public void a(final ActionListener listener) {
		addValueListener(listener);
	}

	/** Sets the smallest value of the spinner. */
	public void b(final int min) {
		if (numbers != null) {
			numbers.setMinimum(min);
			if (getValue() < min) {
				numbers.setValue(min);
			}
		}
	}

	/** Same as {@link #getValue}. */
	public int c() {
		return getValue();
	}

	/** Sets the largest value of the spinner. */
	public void c(final int max) {
		if (numbers != null) {
			numbers.setMaximum(max);
			if (getValue() > max) {
				numbers.setValue(max);
			}
		}
	}

	private void fire() {
		final ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value");
		for (final ActionListener l : valueListeners.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}
}
