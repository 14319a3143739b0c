package engine;

import unnamed.Log2;

/** Starts the engine of the command line tools once: the clock of the run that the tools' logs measure from. */
public final class Bootstrap {

	public static final Bootstrap instance = new Bootstrap();

	private boolean ready;

	private Bootstrap() {
	}

	public synchronized void init() {
		if (!ready) {
			ready = true;
			Log2.startTime = System.currentTimeMillis();
		}
	}
}
