package unnamed;

/** A program-wide run mark that some steps record and others test for (null until recorded). */
public final class Marker {
	private static volatile Marker[] markers;

	private Marker() {
	}

	public static Marker[] getMarkers() {
		return markers;
	}

	public static void setMarkers(final Marker[] value) {
		markers = value;
	}

	public static void mark(final Marker[] value) {
		markers = value;
	}

	public static void apply(final Marker[] value) {
		markers = value;
	}

	public static void process(final Marker[] value) {
		markers = value;
	}
}
