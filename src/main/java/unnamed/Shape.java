package unnamed;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Vector3;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A scan of a scan file: its records, its name and label, its pose (a rotation and a position in the world) and the
 * size of its grid of rows and columns (0 when the records have no grid).
 */
public class Shape extends RowSchema {

	public final String xAttribute = "cartesianX";
	public final String yAttribute = "cartesianY";
	public final String zAttribute = "cartesianZ";
	public final String intensityAttribute = "intensity";
	public final String redAttribute = "colorRed";
	public final String greenAttribute = "colorGreen";
	public final String blueAttribute = "colorBlue";
	public final String rowAttribute = "rowIndex";
	public final String columnAttribute = "columnIndex";

	final String id;
	final String label;
	public final Vector3 position = new Vector3();
	public final Matrix3 rotation = new Matrix3();
	private final int width;
	private final int height;

	public Shape(final InputFile file, final Element points, final Element scan, final String id, final String label)
			throws IOException {
		super(file, points);
		this.id = id;
		this.label = label;
		rotation.setIdentity();
		final Element pose = child(scan, "pose");
		final Element r = child(pose, "rotation");
		if (r != null) {
			rotation.set(InputFile.quaternionToMatrix((float) value(r, "w", 1), (float) value(r, "x", 0),
					(float) value(r, "y", 0), (float) value(r, "z", 0)));
		}
		final Element t = child(pose, "translation");
		position.set(value(t, "x", 0), value(t, "y", 0), value(t, "z", 0));
		final Element bounds = child(scan, "indexBounds");
		width = bounds == null ? 0 : (int) (value(bounds, "columnMaximum", -1) - value(bounds, "columnMinimum", 0) + 1);
		height = bounds == null ? 0 : (int) (value(bounds, "rowMaximum", -1) - value(bounds, "rowMinimum", 0) + 1);
	}

	/** The direct child element of that name; null when there is none. */
	static Element child(final Element parent, final String name) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && e.getNodeName().equals(name)) {
				return e;
			}
		}
		return null;
	}

	/** The number of the child element of that name; def when there is none. */
	static double value(final Element parent, final String name, final double def) {
		final Element e = child(parent, name);
		return e == null || e.getTextContent().isBlank() ? def : Double.parseDouble(e.getTextContent().trim());
	}

	/** The pose: the rotation, then the move to the position. */
	public Matrix4 getTransform() {
		final Matrix4 m = new Matrix4();
		m.set(rotation, position, 1.0);
		return m;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Whether the records can be written as text with an intensity and a colour image: they have every field it takes. */
	public boolean isExportable() {
		for (final String f : new String[] { xAttribute, yAttribute, zAttribute, intensityAttribute, redAttribute,
				greenAttribute, blueAttribute, rowAttribute, columnAttribute }) {
			if (!hasField(f)) {
				return false;
			}
		}
		return width > 0 && height > 0;
	}
}
