package unnamed;

/** The cells of a panorama in polar order: a column a direction, a row a height; the path builder lays them out. */
public class PolarGrid implements GridModel {

	private final GridCell[][] cells;
	private final TilePathBuilder pathBuilder;
	private final boolean highDensity;

	public PolarGrid(final GridCell[][] cells, final TilePathBuilder pathBuilder, final boolean highDensity) {
		this.cells = cells;
		this.pathBuilder = pathBuilder;
		this.highDensity = highDensity;
	}

	public GridCell[][] getCells() {
		return cells;
	}

	public TilePathBuilder getPathBuilder() {
		return pathBuilder;
	}

	/** Whether the cells are fine enough to be searched near the point only. */
	public boolean isHighDensity() {
		return highDensity;
	}
}
