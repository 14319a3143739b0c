package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Locale;
import java.util.Spliterator;
import java.util.Spliterators;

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

	/** Writes a point as a record. */
	void writeRecord(DataOutputStream out, PointRecord point) throws IOException;

	/** The points of the records of the buffer, every step-th. */
	Iterator<PointRecord> recordIterator(int step, ByteBuffer records);

	default Spliterator<PointRecord> recordSpliterator(final ByteBuffer records) {
		return Spliterators.spliteratorUnknownSize(recordIterator(1, records), Spliterator.ORDERED);
	}

	/** The attributes of a record. */
	PointSchema getLayout();

	default TreeType getTreeType() {
		return TreeType.OCTREE;
	}

	/** The kind of tree, which names the data file of an index in this format. */
	default TreeType getFileType() {
		return getTreeType();
	}

	/** A point as text: its coordinates separated by spaces. */
	static String format(final Tuple3f p) {
		return p == null ? "" : String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
	}

	static String format(final Tuple3d p) {
		return p == null ? "" : String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
	}
}
