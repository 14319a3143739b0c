package unnamed;

/** The steps a nudge moves by, from the largest step back through none to the largest step on (metres). */
public class NudgeSteps {

	public final float[] steps;

	public NudgeSteps(final float largeBack, final float mediumBack, final float smallBack, final int none,
			final float smallOn, final float mediumOn, final float largeOn) {
		this.steps = new float[] { largeBack, mediumBack, smallBack, none, smallOn, mediumOn, largeOn };
	}
}
