package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

/** A labelled spinner that selects a whole number in a range, or one of a list of names by its index. */
public class NumberSelector extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JSpinner spinner;
	private final List<String> names;
	private SpinnerNumberModel numbers;

	/** A selector of the numbers from min to max, at value first. */
	public NumberSelector(final String label, final int min, final int max, final int value) {
		names = null;
		numbers = new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1);
		spinner = new JSpinner(numbers);
		init(label);
	}

	/** A selector of one of the names, at the name of the given index first. */
	public NumberSelector(final String label, final String[] names, final int selected) {
		this.names = Arrays.asList(names);
		spinner = new JSpinner(new SpinnerListModel(this.names));
		if (selected >= 0 && selected < names.length) {
			spinner.setValue(names[selected]);
		}
		init(label);
	}

	private void init(final String label) {
		add(new JLabel(label));
		add(spinner);
		spinner.addChangeListener(e -> {
			final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value");
			for (final ActionListener l : listenerList.getListeners(ActionListener.class)) {
				l.actionPerformed(event);
			}
		});
	}

	/** The number selected, or the index of the name selected. */
	public Integer getValue() {
		return names != null ? names.indexOf(spinner.getValue()) : (Integer) spinner.getValue();
	}

	public void setValue(final int value) {
		if (names != null) {
			spinner.setValue(names.get(value));
		} else {
			spinner.setValue(Math.max(min(), Math.min(max(), value)));
		}
	}

	public void setMinimum(final int min) {
		if (numbers != null) {
			numbers.setMinimum(min);
			if (getValue() < min) {
				spinner.setValue(min);
			}
		}
	}

	public void setMaximum(final int max) {
		if (numbers != null) {
			numbers.setMaximum(max);
			if (getValue() > max) {
				spinner.setValue(max);
			}
		}
	}

	private int min() {
		return (Integer) numbers.getMinimum();
	}

	private int max() {
		return (Integer) numbers.getMaximum();
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	public void addActionListener(final ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void addSelectionListener(final ActionListener l) {
		addActionListener(l);
	}

	public void addValueListener(final ActionListener l) {
		addActionListener(l);
	}
}
