package unnamed;

/**
 * The layout of the tiles of a panorama: its columns and rows, and the rows of padding at the poles that hold no
 * cells.
 */
public class TilePathType {

	private final int columns;
	private final int rows;
	private final int paddingRows;

	public TilePathType(final int columns, final int rows, final int paddingRows) {
		this.columns = columns;
		this.rows = rows;
		this.paddingRows = paddingRows;
	}

	/** The run switch of the hit tests (see {@link StateFlag}). */
	public static boolean isModeEnabled() {
		return StateFlag.isSet();
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public int getPaddingRows() {
		return paddingRows;
	}
}
