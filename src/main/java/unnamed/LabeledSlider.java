package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.EventListenerList;

/** A slider under its title, with its value beside it; its listeners hear of each value the user settles on. */
public class LabeledSlider extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JSlider slider;
	private final JLabel valueLabel = new JLabel();
	private final EventListenerList actionListeners = new EventListenerList();

	public LabeledSlider(final String title, final int min, final int max, final int value) {
		super(new BorderLayout(4, 0));
		slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
		add(new JLabel(title), BorderLayout.NORTH);
		add(slider, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
		valueLabel.setText(Integer.toString(slider.getValue()));
		slider.addChangeListener(e -> {
			valueLabel.setText(Integer.toString(slider.getValue()));
			if (!slider.getValueIsAdjusting()) {
				final ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value");
				for (final ActionListener l : actionListeners.getListeners(ActionListener.class)) {
					l.actionPerformed(ev);
				}
			}
		});
	}

	public Integer getValue() {
		return slider.getValue();
	}

	public void setValue(final int value) {
		slider.setValue(value);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	public void addActionListener(final ActionListener l) {
		actionListeners.add(ActionListener.class, l);
	}

	public void removeActionListener(final ActionListener l) {
		actionListeners.remove(ActionListener.class, l);
	}
}
