package unnamed;

import geometry.Range;

/** How the 3D view projects the scene. */
public enum Projection {
	PERSPECTIVE, ORTHOGRAPHIC;

	/**
	 * The pixel of a tiling of the equirectangular panorama (tiles wide by tiles high, row 0 at the top, column 0
	 * behind the viewer) that the direction (x, y, z) looks at; y is up, -z ahead.
	 */
	public static Range toRange(final double x, final double y, final double z, final int tilesX, final int tilesY) {
		final double lon = Math.atan2(x, -z);
		final double lat = Math.atan2(y, Math.sqrt(x * x + z * z));
		return new Range((lon + Math.PI) / (2.0 * Math.PI) * tilesX, (0.5 * Math.PI - lat) / Math.PI * tilesY);
	}
}
