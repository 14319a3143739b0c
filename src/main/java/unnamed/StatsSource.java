package unnamed;

/** Figures of a play of the time line: the steps played and the first and last time reached. */
public class StatsSource implements TimerModel.Listener {

	private long first = -1;
	private long last = -1;
	private int steps;

	/** New figures, starting from nothing. */
	public static StatsSource snapshot() {
		return new StatsSource();
	}

	@Override
	public void timeChanged(final long time) {
		if (first < 0) {
			first = time;
		}
		last = time;
		steps++;
	}

	public long getFirst() {
		return first;
	}

	public long getLast() {
		return last;
	}

	public int getSteps() {
		return steps;
	}
}
