package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** How the points of a point cloud file are laid out: fixed-size records, optionally indexed or compressed. */
public interface PointFormat {

	boolean isIndexed();

	boolean isCompressed();

	boolean isSorted();

	/** Whether a file begins with the header of this format, read into the expected record. */
	boolean checkHeader(DataInputStream in, Hit expected) throws IOException;

	/** The bytes one point takes. */
	int getRecordSize();

	default int getPointSize() {
		return getRecordSize();
	}

	default int bytesPerPoint() {
		return getRecordSize();
	}

	/** The transform applied to the points read, or null. */
	Transform getTransform();

	PointFormat withTransform(Transform transform);

	/** A point as text: its coordinates separated by spaces. */
	static String format(final Tuple3f p) {
		return p == null ? "" : String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
	}

	static String format(final Tuple3d p) {
		return p == null ? "" : String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
	}
}
