package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.vecmath.Point3f;

/** Geometry of flat faces for the 3D view. */
public final class GeometryFactory {

	private GeometryFactory() {
	}

	/** The flat polygon through the corners in turn, with its normals; null for fewer than three corners. */
	public static GeometryArray create(final Point3f[] corners) {
		if (corners == null || corners.length < 3) {
			return null;
		}
		final GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(corners);
		info.setStripCounts(new int[] { corners.length });
		new NormalGenerator().generateNormals(info);
		return info.getGeometryArray();
	}
}
