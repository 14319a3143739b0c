package unnamed;

/** The guided play of the time line for a signed-in user: it follows the time the navigator plays. */
public class DemoController implements TimerModel.Listener {

	private static final DemoController current = new DemoController();

	private long time;
	private int steps;

	public static DemoController current() {
		return current;
	}

	@Override
	public void timeChanged(final long time) {
		this.time = time;
		steps++;
	}

	public long getTime() {
		return time;
	}

	/** The steps played since the start. */
	public int getSteps() {
		return steps;
	}
}
