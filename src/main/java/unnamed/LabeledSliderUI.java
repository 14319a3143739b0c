package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** A slider look whose values are written by a function: on the labels of its major ticks and in its tool tip. */
class LabeledSliderUI extends BasicSliderUI {
	private Function<Integer, String> labelFunction;

	LabeledSliderUI(final JSlider target) {
		super(target);
		target.addChangeListener(e -> updateToolTip());
	}

	/** Sets how values are written; null writes the number. */
	void setLabelFunction(final Function<Integer, String> labelFunction) {
		this.labelFunction = labelFunction;
		if (slider == null) {
			return;
		}
		final int step = slider.getMajorTickSpacing();
		if (step > 0) {
			final Hashtable<Integer, JLabel> labels = new Hashtable<>();
			for (int v = slider.getMinimum(); v <= slider.getMaximum(); v += step) {
				labels.put(v, new JLabel(text(v)));
			}
			slider.setLabelTable(labels);
		}
		updateToolTip();
	}

	String text(final int value) {
		return labelFunction != null ? labelFunction.apply(value) : Integer.toString(value);
	}

	private void updateToolTip() {
		if (slider != null) {
			slider.setToolTipText(text(slider.getValue()));
		}
	}
}
