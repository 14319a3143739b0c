package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The clean-up steps left by earlier work (the window of the last result), run once before a new conversion. */
public final class CleanupTask {

	private static final List<Runnable> steps = new ArrayList<>();

	private CleanupTask() {
	}

	public static synchronized void add(final Runnable step) {
		steps.add(step);
	}

	/** Runs the steps added so far and forgets them; a failing step does not stop the others. */
	public static synchronized void run() {
		for (Runnable step : steps) {
			try {
				step.run();
			} catch (RuntimeException e) {
				Log2.logger.error(e.toString());
			}
		}
		steps.clear();
	}
}
