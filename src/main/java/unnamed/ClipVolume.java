package unnamed;

/** A box of the scene whose points a converter job leaves out (a marking of the input). */
public class ClipVolume extends Element3 {

	private final double minX, minY, minZ, maxX, maxY, maxZ;

	public ClipVolume(final String name, final double x1, final double y1, final double z1, final double x2,
			final double y2, final double z2) {
		setTitle(name, false);
		minX = Math.min(x1, x2);
		minY = Math.min(y1, y2);
		minZ = Math.min(z1, z2);
		maxX = Math.max(x1, x2);
		maxY = Math.max(y1, y2);
		maxZ = Math.max(z1, z2);
	}

	public boolean contains(final double x, final double y, final double z) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
	}

	/** Whether the box reaches into the cube of the cell (of the size) at cx, cy, cz. */
	public boolean touches(final int cx, final int cy, final int cz, final double cellSize) {
		return (cx + 1) * cellSize >= minX && cx * cellSize <= maxX && (cy + 1) * cellSize >= minY
				&& cy * cellSize <= maxY && (cz + 1) * cellSize >= minZ && cz * cellSize <= maxZ;
	}
}
