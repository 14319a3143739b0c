package unnamed;

/** How a pick in a 3D view looks for what is under the pointer: within how many pixels. */
public class PickOptions {
	private final int tolerance;

	public PickOptions(final int tolerance) {
		this.tolerance = tolerance;
	}

	public int getTolerance() {
		return tolerance;
	}
}
