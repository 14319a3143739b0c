package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A grid of cubic cells over clip volumes: the cell of a point tells the volumes near it, so that a point is tested
 * against those alone.
 */
public class SpatialGrid {

	private final List<ClipVolume> volumes = new ArrayList<>();
	private final double cellSize;

	/** The grid of the items that are clip volumes (and that include accepts, unless it is null). */
	public SpatialGrid(final List<?> items, final double cellSize, final Predicate<Object> include) {
		this.cellSize = cellSize;
		for (final Object item : items) {
			if (item instanceof ClipVolume v && (include == null || include.test(v))) {
				volumes.add(v);
			}
		}
	}

	/**
	 * The cells at the cell coordinates (the cell of a point: its coordinates divided by the cell size, floored) that
	 * volumes reach into; none when no volume does.
	 */
	public List<GridCell> query(final int cx, final int cy, final int cz) {
		final List<GridCell> cells = new ArrayList<>(1);
		GridCell cell = null;
		for (final ClipVolume v : volumes) {
			if (v.touches(cx, cy, cz, cellSize)) {
				if (cell == null) {
					cell = new GridCell();
					cells.add(cell);
				}
				cell.add(v);
			}
		}
		return cells;
	}
}
