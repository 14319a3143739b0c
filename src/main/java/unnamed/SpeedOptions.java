package unnamed;

/** The speed settings of the views' animations: the number of steps, the interval between them and the speed. */
public final class SpeedOptions {
	public static int steps = 10;
	/** Milliseconds between two steps. */
	public static int interval = 40;
	public static double speed = 1.0;

	private SpeedOptions() {
	}
}
