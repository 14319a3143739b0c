package unnamed;

/** The steps by which a value is nudged, from the largest step down to the largest step up. */
public class Offsets {

	private final float[] steps;

	public Offsets(final float... steps) {
		this.steps = steps.clone();
	}
}
