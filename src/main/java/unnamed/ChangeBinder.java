package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** Gives the sliders of the settings dialogs the look of the forms and labels that show their values. */
public final class ChangeBinder {
	private ChangeBinder() {
	}

	public static void bind(final JSlider slider, final Function<Integer, String> labeler) {
		FormPanels.installSliderUI(slider, labeler);
	}

	public static void installLabels(final JSlider slider, final Function<Integer, String> labeler) {
		FormPanels.installSliderUI(slider, labeler);
	}

	public static void bindLabel(final JSlider slider, final Function<Integer, String> labeler) {
		FormPanels.installSliderUI(slider, labeler);
	}

	/** The slider shows its values as they are. */
	public static void installDefaultLabels(final JSlider slider) {
		FormPanels.installSliderUI(slider, null);
	}
}
