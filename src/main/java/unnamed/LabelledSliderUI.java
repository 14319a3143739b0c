package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** A slider look that labels the ends and the major ticks of the slider with texts made from their values. */
public class LabelledSliderUI extends BasicSliderUI {

	public LabelledSliderUI(final JSlider slider) {
		super(slider);
	}

	/** Labels the slider's values with the texts made by labels; none takes the labels away. */
	public void setLabels(final Function<Integer, String> labels) {
		if (labels == null) {
			slider.setPaintLabels(false);
			return;
		}
		final Hashtable<Integer, JComponent> table = new Hashtable<>();
		final int step = slider.getMajorTickSpacing() > 0 ? slider.getMajorTickSpacing()
				: Math.max(1, slider.getMaximum() - slider.getMinimum());
		for (int v = slider.getMinimum(); v < slider.getMaximum(); v += step) {
			table.put(v, new JLabel(labels.apply(v)));
		}
		table.put(slider.getMaximum(), new JLabel(labels.apply(slider.getMaximum())));
		slider.setLabelTable(table);
		slider.setPaintLabels(true);
	}
}
