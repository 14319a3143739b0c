package geometry;

/** The run mark that the CAD exchange plugin tests as it registers its readers. No step of this program records it, so it stays unset (null). */
public final class GeometryUtils {

	private GeometryUtils() {
	}

	public static String[] getValues() {
		return null;
	}
}
