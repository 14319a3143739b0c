package unnamed;

import java.awt.Component;

/** Makes the listeners that follow a job's progress: without a window to show it in, one that logs it. */
public final class Factory {

	private Factory() {
	}

	/** A listener for the job of that name, which logs its progress (below 0: of unknown length). */
	public static ProgressListener2 create(final Component parent, final String name, final float progress) {
		return new ProgressLogger(false, name);
	}
}
