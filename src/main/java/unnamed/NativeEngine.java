package unnamed;

/** The native side of the 3D engine, which drawing needs loaded. */
public final class NativeEngine {

	private static volatile boolean initialized;

	private NativeEngine() {
	}

	/** Loads the 3D engine (its native pipeline) once; a failure is logged and tried again on the next call. */
	public static void ensureInitialized() {
		if (initialized) {
			return;
		}
		synchronized (NativeEngine.class) {
			if (!initialized) {
				try {
					org.jogamp.java3d.VirtualUniverse.getProperties();
					initialized = true;
				} catch (final Throwable t) {
					Log.logger.warn("3D engine not loaded: " + t);
				}
			}
		}
	}
}
