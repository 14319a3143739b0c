package unnamed;

import geometry.AffineMatrix;
import geometry.Matrix;
import geometry.Vector3;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * A compressed vector of a scan archive; for a scan of a {@link ScanReader}, also its name, the size of its
 * grid, its pose and where its coordinate, intensity, colour and grid index fields stand.
 */
public class Track extends Segment {
	public String name = "", suffix = "";
	public int xKey = -1, yKey = -1, zKey = -1, intensityKey = -1;
	public int redKey = -1, greenKey = -1, blueKey = -1, rowKey = -1, columnKey = -1;
	public final Vector3 offset = new Vector3();
	public final AffineMatrix rotation = new AffineMatrix();
	private int rows, columns;

	public Track(final ArchiveUtil archive, final Element element) {
		super(element);
		rotation.setIdentity();
	}

	public Track(final ScanReader reader, final Element points, final Element entry, final String name, final String suffix)
			throws IOException {
		super(points);
		this.name = name;
		this.suffix = suffix;
		xKey = indexOf("cartesianX");
		yKey = indexOf("cartesianY");
		zKey = indexOf("cartesianZ");
		intensityKey = indexOf("intensity");
		redKey = indexOf("colorRed");
		greenKey = indexOf("colorGreen");
		blueKey = indexOf("colorBlue");
		rowKey = indexOf("rowIndex");
		columnKey = indexOf("columnIndex");
		final Element bounds = child(entry, "indexBounds");
		rows = (int) value(child(bounds, "rowMaximum"), -1) + 1;
		columns = (int) value(child(bounds, "columnMaximum"), -1) + 1;
		final Element pose = child(entry, "pose");
		final Element q = child(pose, "rotation");
		if (q != null)
			rotation.set(ScanReader.toMatrix((float) value(child(q, "w"), 1), (float) value(child(q, "x"), 0),
					(float) value(child(q, "y"), 0), (float) value(child(q, "z"), 0)));
		else
			rotation.setIdentity();
		final Element t = child(pose, "translation");
		offset.set(value(child(t, "x"), 0), value(child(t, "y"), 0), value(child(t, "z"), 0));
	}

	private static Element child(final Element parent, final String name) {
		if (parent == null)
			return null;
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getNodeName()))
				return (Element) n;
		return null;
	}

	private static double value(final Element e, final double fallback) {
		return e == null ? fallback : new NumberAttribute(e).value().doubleValue();
	}

	public String getScanName() {
		return name;
	}

	/** Number of grid columns, 0 when the scan has no grid. */
	public int width() {
		return columns;
	}

	/** Number of grid rows, 0 when the scan has no grid. */
	public int height() {
		return rows;
	}

	/** Whether the records can be written as text with an intensity and a colour image: they have every field it takes. */
	public boolean isExportable() {
		return rows > 0 && columns > 0 && rowKey >= 0 && columnKey >= 0 && xKey >= 0 && yKey >= 0 && zKey >= 0
				&& intensityKey >= 0 && redKey >= 0 && greenKey >= 0 && blueKey >= 0;
	}

	/** The pose as a 4x4 transform: the rotation, then the move by the offset. */
	public Matrix transform() {
		final Matrix m = new Matrix();
		m.setIdentity();
		m.setRotation(rotation);
		m.setTranslation(offset);
		return m;
	}
}
