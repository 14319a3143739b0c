package unnamed;

/** The slider of a parameter of a transform control window, with the spacing of its ticks. */
public class SlotSet extends SliderSpec {
	public double tickSpacing = 10.0;
}
