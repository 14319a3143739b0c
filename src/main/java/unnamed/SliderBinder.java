package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** Gives a slider the look of the forms and a label that shows its value. */
public final class SliderBinder {
	private SliderBinder() {
	}

	public static void bind(final JSlider slider, final Function<Integer, String> labeler) {
		FormPanels.installSliderUI(slider, labeler);
	}

	public static void installLabels(final JSlider slider, final Function<Integer, String> labeler) {
		FormPanels.installSliderUI(slider, labeler);
	}

	/** The slider shows its values as they are. */
	public static void installDefaultLabels(final JSlider slider) {
		FormPanels.installSliderUI(slider, null);
	}
}
