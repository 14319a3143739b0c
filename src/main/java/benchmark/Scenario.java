package benchmark;

import unnamed.Log;

/** The benchmark scenarios that the program's menu starts: each runs the OpenCL benchmark in the background. */
public enum Scenario {
	DEMOLITION, CLASHES;

	public void run() {
		Log.logger.info("benchmark scenario {}", name());
		final Thread t = new Thread(() -> ClBenchmark.main(new String[] { name() }), "benchmark-" + name());
		t.setDaemon(true);
		t.start();
	}
}
